package elravia.video.edit.music.video.maker.Adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// we have to disable the swiping from viewpager
//so we override the ViewPager class and return false in each event while paging is disabled
public class MyCustomViewPager extends ViewPager {

    //constructor used to set the context, pagging is true
    public MyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //field variable to hold the page disable enable status
    private boolean pagingEnabled = true;

    //if pading enabled return parent touch event true other false
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is disabled, returning false keeps the pager from intercepting drags, so its
        // child views still receive them.
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    //if pading enabled return parent touch event otherfalse
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super means a swipe never turns the page; setCurrentItem
        // still changes pages in code.
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    //enable or disable paging
    public void setPagingEnabled(boolean enabled) {
        // Takes effect from the next touch event on.
        this.pagingEnabled = enabled;
    }

}
