/*
 * Four-page first-run guide. onCreate builds four ImageFragment pages, gives each its index
 * through arguments, and binds them to the pager and the page indicator. sthChange then turns
 * swiping on and installs a listener that restyles the bottom button whenever a page is selected.
 * On the last page the button becomes a visible enter button; on any other page it is set back to
 * a hidden next-page button. Both that button and the skip button end in toLogin, which marks
 * first use as done, opens LoginActivity and closes the guide.
 */
package com.pelvalix.main.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.main.R;
import com.pelvalix.main.ui.login.LoginActivity;
import com.pelvalix.main.view.NoScrollViewPager;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends CommBaseActivity {
    NoScrollViewPager viewPager;
    PageIndicatorView pageIndicatorView;
    Button nextPage;
    Button jump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_guide);
        viewPager = findViewById(R.id.view_pager);
        pageIndicatorView = findViewById(R.id.page_indicator_view);
        nextPage = findViewById(R.id.next_page);
        jump = findViewById(R.id.jump);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(getImageFragment(0));
        fragmentList.add(getImageFragment(1));
        fragmentList.add(getImageFragment(2));
        fragmentList.add(getImageFragment(3));
        // The limit equals the page count of 4, so every page stays alive and no page is recreated
        // while swiping.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        pageIndicatorView.setViewPager(viewPager);
        // The count is set explicitly to 4, matching the fragment list.
        pageIndicatorView.setCount(fragmentList.size());
        pageIndicatorView.setUnselectedColor(getResources().getColor(R.color.cl_white));
        // Skip works from any page, including the last one.
        jump.setOnClickListener(v -> toLogin());
        sthChange();
    }

    // 允许滑动，并根据当前页面切换按钮状态
    private void sthChange() {
        viewPager.setNoScroll(false);
        pageIndicatorView.setSelectedColor(getResources().getColor(R.color.color_22BA64));
        // Page 0 never triggers onPageSelected when the screen first opens, so the button's
        // initial state is set here: hidden.
        nextPage.setVisibility(View.INVISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is the last of the four pages; this check must change if pages are added
                // or removed.
                if (position == 3) {
                    nextPage.setVisibility(View.VISIBLE);
                    nextPage.setText(getString(R.string.enter_now));
                    nextPage.setOnClickListener(v -> toLogin());
                    nextPage.setTextColor(getResources().getColor(R.color.white));
                    nextPage.setBackground(getResources().getDrawable(R.drawable.corners_enter_now));
                } else {
                    // Swiping back from the last page resets the button's text, click action,
                    // colours and background, and hides it again.
                    nextPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //点击立即体验或跳过时调用
    private void toLogin() {
        // setNotFirstUse is called before LoginActivity starts; finish then removes the guide, so
        // Back from the login screen does not return here.
        MainRepository.getInstance().setNotFirstUse();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    //切换到非最后一页时设置下一页按钮
    private void nextPage() {
        nextPage.setVisibility(View.INVISIBLE);
        nextPage.setText(getString(R.string.next_page));
        // The move to the next page has no animation, because smoothScroll is false.
        nextPage.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false));
        nextPage.setTextColor(getResources().getColor(R.color.black));
        nextPage.setBackground(getResources().getDrawable(R.drawable.corners_next_page));
    }

    private Fragment getImageFragment(int pageIndex) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", pageIndex); //知道所在页面之后才能定位
        imageFragment.setArguments(bundle);
        return imageFragment;
    }
}
