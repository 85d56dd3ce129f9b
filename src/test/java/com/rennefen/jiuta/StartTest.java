package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.rennefen.jiuta.ui.activity.GuideActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.fragment.ClassificationFragment;
import com.rennefen.jiuta.ui.fragment.HomeFragment;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenTheTabsAndLaterRunsGoStraightToTheTabs() {
        GuideActivity guide = launch();
        ViewPager pager = guide.findViewById(R.id.guideContentVp);
        pager.setCurrentItem(2);
        text(root(guide), "立即体验").performClick();
        MainActivity main = follow(guide);
        assertTrue(guide.isFinishing());

        text(root(main), "分类").performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ClassificationFragment && f.isVisible()));
        text(root(main), "首页").performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment && f.isVisible()));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        MainActivity again = launch();
        assertNotNull(again.findViewById(R.id.bottom_bar));
        assertEquals(MainActivity.class, again.getClass());
    }
}
