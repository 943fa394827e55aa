package com.galrizo.book.api.control;

import com.galrizo.book.api.response.BookUserLoginBean;
import com.galrizo.book.api.response.BookUserLoginBody;
import com.galrizo.book.api.response.GradeResponse;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The interface Book user controller.
 */
public interface BookUserController {

  /**
   * Login observable.
   *
   * @param appToken the app token
   * @param deviceId the device id
   * @param userName the user name
   * @param body     the body, with the pass
   * @return the observable
   */
  @POST("api/User/Login")
  Observable<BaseResponse<BookUserLoginBean>> login(
      @Header("apptoken") String appToken,
      @Header("Authorization") String deviceId,
      @Query("userName") String userName,
      @Body BookUserLoginBody body);

  /**
   * Gets grade info.
   *
   * @param appToken    the app token
   * @param epsDeviceId the eps device id
   * @param userId      the user id
   * @param version     the version
   * @return the grade info
   */
  @GET("api/learning-book/users/{userId}/grade")
  Observable<GradeResponse> getGradeInfo(
      @Header("apptoken") String appToken,
      @Header("Authorization") String epsDeviceId,
      @Path("userId") int userId,
      @Query("version") String version);

  /**
   * Change user password observable.
   *
   * @param appToken the app token
   * @param deviceId the device id
   * @param userId   the user id
   * @param pass     the pass
   * @param newPass  the new pass
   * @return the observable
   */
  @FormUrlEncoded
  @PUT("api/UserPassword/ChangePassword")
  Observable<BaseResponse<Boolean>> changeUserPassword(
      @Header("apptoken") String appToken,
      @Header("Authorization") String deviceId,
      @Query("userId") int userId,
      @Field("password") String pass,
      @Field("newPassword") String newPass);
}
