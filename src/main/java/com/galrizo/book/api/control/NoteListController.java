package com.galrizo.book.api.control;

import com.galrizo.book.api.request.NoteBookCreateVo;
import com.galrizo.book.api.request.NoteBookUpdateDTO;
import com.galrizo.book.api.response.NoteListResponse;
import com.galrizo.book.api.response.NoteRows;
import com.galrizo.book.api.response.UserSubjectResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The interface Note list controller.
 */
public interface NoteListController {
  /**
   * Refresh note list observable.
   *
   * @param appToken    the app token
   * @param epsDeviceId the eps device id
   * @param limit       the limit
   * @param page        the page
   * @param subjectCode the subject code
   * @param userId      the user id
   * @param version     the version
   * @return the observable
   */
  @GET("api/learning-book/notebooks")
  Observable<NoteListResponse> refreshNoteList(
      @Header("apptoken") String appToken,
      @Header("Authorization") String epsDeviceId,
      @Query("limit") int limit,
      @Query("page") int page,
      @Query("subjectCode") String subjectCode,
      @Query("userId") int userId,
      @Query("version") String version);

  /**
   * Change note info observable.
   *
   * @param appToken    the app token
   * @param epsDeviceId the eps device id
   * @param noteId      the note id
   * @param updateBody  the update body
   * @param version     the version
   * @return the observable
   */
  @PUT("api/learning-book/notebooks/{id}")
  Observable<NoteRows> changeNoteInfo(
      @Header("apptoken") String appToken,
      @Header("Authorization") String epsDeviceId,
      @Path("id") String noteId,
      @Body NoteBookUpdateDTO updateBody,
      @Query("version") String version);

  /**
   * Delete note observable.
   *
   * @param appToken    the app token
   * @param epsDeviceId the eps device id
   * @param noteId      the note id
   * @param version     the version
   * @return the observable
   */
  @DELETE("api/learning-book/notebooks/{id}")
  Observable<NoteRows> deleteNote(
      @Header("apptoken") String appToken,
      @Header("Authorization") String epsDeviceId,
      @Path("id") String noteId,
      @Query("version") String version);

  /**
   * Create new note observable.
   *
   * @param appToken       the app token
   * @param epsDeviceId    the eps device id
   * @param newNoteBookDTO the new note book dto
   * @param version        the version
   * @return the observable
   */
  @POST("api/learning-book/notebooks")
  Observable<NoteRows> createNewNote(
      @Header("apptoken") String appToken,
      @Header("Authorization") String epsDeviceId,
      @Body NoteBookCreateVo newNoteBookDTO,
      @Query("version") String version);

  /**
   * Gets user subject list.
   *
   * @param appToken    the app token
   * @param epsDeviceId the eps device id
   * @param userid      the userid
   * @param version     the version
   * @return the user subject list
   */
  @GET("api/learning-book/user-subjects/user/{userId}")
  Observable<List<UserSubjectResponse>> getUserSubjectList(
      @Header("apptoken") String appToken,
      @Header("Authorization") String epsDeviceId,
      @Path("userId") int userid,
      @Query("version") String version);
}
