/*
 * Shows UPI apps in a full-screen popup at the bottom of an activity, eight to a page, in a
 * ViewPager whose pages are grids, with an indicator that tracks the current page. A tap goes from
 * the grid row to the pager adapter's listener and then to the popup's debounced handler. That
 * handler calls the caller's onAppSelected and dismisses the popup. Closing without a pick calls
 * onCancel instead. The callback is cleared after either call, so one show reports at most once.
 * After the first layout, the popup may run a page script on a web host.
 */
package com.talnero.paysdk.upi;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnero.common.log.Logger;
import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.base.widget.SPViewPagerIndicator;
import com.talnero.paysdk.web.WebHost;

import java.util.ArrayList;
import java.util.List;

public class UpiAppListPopup {

    /**
     * Receives a tap from a grid row; the popup supplies a listener that debounces taps and
     * dismisses the popup.
     */
    public interface AppSelectListener {
        void onAppSelected(UpiAppItem app);
    }

    /**
     * Caller-facing callback; at most one of its methods runs for each show.
     */
    public interface CancelableAppSelectListener extends AppSelectListener {
        void onCancel();
    }

    /**
     * Builds one grid page for every eight apps and copies its listener into each page's list
     * adapter.
     */
    public static class AppPagerAdapter extends PagerAdapter {
        private Context context;
        private AppSelectListener listener;
        private List<UpiAppItem> apps;

        public AppPagerAdapter(Context context, List<UpiAppItem> apps) {
            this.context = context;
            this.apps = apps;
        }

        // eight apps per page
        @Override
        public int getCount() {
            int totalCount = apps != null ? apps.size() : 0;
            // Ceiling division: 17 apps give (17+7)/8 = 3 pages, 16 give 2, and none give 0.
            return (totalCount + 8 - 1) / 8;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their root view, which instantiateItem returns as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(context).inflate(AppResources.Layouts.sp_layout_upi_app_page, null);
            GridView gridView = (GridView) itemView.findViewById(AppResources.Ids.gridView);
            // The listener is copied into the page when the page is created, so setListener must
            // run before pages are built or their taps go nowhere.
            AppListAdapter adapter = new AppListAdapter(context, getPageItems(position));
            adapter.setListener(listener);
            gridView.setAdapter(adapter);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view, and the page's adapter is discarded with it.
            container.removeView((View) object);
        }

        public List<UpiAppItem> getPageItems(int pageIdx) {
            // Null here becomes an empty grid, since AppListAdapter counts a null list as zero
            // rows.
            if (apps == null || apps.size() <= 0) {
                return null;
            }
            List<UpiAppItem> items = new ArrayList<>();
            // Page 2 of 17 apps starts at index 16 and stops after one item, because index 17 is
            // past the end.
            int startIdx = pageIdx * 8;
            for (int i = startIdx; i < startIdx + 8; ++i) {
                if (i >= apps.size()) {
                    break;
                }
                items.add(apps.get(i));
            }
            return items;
        }

        public void setListener(AppSelectListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Grid adapter for one page; it holds only that page's slice of the apps.
     */
    public static class AppListAdapter extends BaseAdapter {
        private Context context;
        private List<UpiAppItem> apps;
        private AppSelectListener listener;

        public AppListAdapter(Context context, List<UpiAppItem> apps) {
            this.context = context;
            setApps(apps);
        }

        public void setListener(AppSelectListener listener) {
            this.listener = listener;
        }

        public void setApps(List<UpiAppItem> apps) {
            this.apps = apps;
            // Also called from the constructor, before any grid is attached.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return apps != null ? apps.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return apps != null ? apps.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds the row and sets a new click listener on every call, so a recycled view reports
         * its current position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            AppViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(AppResources.Layouts.sp_item_upi_app_list, null);
                holder = new AppViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (AppViewHolder) view.getTag();
            }
            // Views are recycled through the holder tag, so each call rebinds the row at
            // position.
            holder.bind(apps.get(position), context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The listener is read when the click happens, so it may be set after the grid
                    // is shown.
                    if (null == listener) {
                        return;
                    }
                    listener.onAppSelected(apps.get(position));
                }
            });
            return view;
        }

        /**
         * Caches the two child views so recycled rows skip repeated lookups.
         */
        public static class AppViewHolder {
            public ImageView iconView;
            public TextView nameView;

            public AppViewHolder(final View view) {
                this.nameView = (TextView) view.findViewById(AppResources.Ids.nameTv);
                this.iconView = (ImageView) view.findViewById(AppResources.Ids.iconIv);
            }

            public void bind(UpiAppItem app, Context context) {
                this.nameView.setText(app.getTitle());
                this.iconView.setImageDrawable(app.getIcon());
            }
        }
    }

    /**
     * Static, so the one-second guard covers every popup instance, not just this one.
     */
    private static long lastClickTime;
    private Activity activity;

    private CancelableAppSelectListener callback;
    private String onShowCallback;
    /**
     * Set by a tap so the dismiss listener can tell a pick from a cancel.
     */
    private boolean selected = false;
    /**
     * Replaced on each show, and set to null once dismissPopup dismisses it.
     */
    private PopupWindow popupWindow;

    /**
     * dismiss() runs the dismiss listener, so on a pick the selected flag must already be set when
     * this is called.
     */
    private void dismissPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Each call resets the selection flag, takes a new callback, and then builds and shows a new
     * window.
     */
    public void show(Activity activity, List<UpiAppItem> upiAppList,
                     String onShowCallback, CancelableAppSelectListener callback) {
        selected = false;
        this.callback = callback;
        this.onShowCallback = onShowCallback;
        this.activity = activity;

        View parent = LayoutInflater.from(activity).inflate(AppResources.Layouts.sp_layout_upi_app_list, null);
        popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView closeIv = (ImageView) parent.findViewById(AppResources.Ids.closeIv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // The listener set below replaces this one, because a PopupWindow keeps only one dismiss
        // listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!selected && null != UpiAppListPopup.this.callback) {
                    UpiAppListPopup.this.callback.onCancel();
                    UpiAppListPopup.this.callback = null;
                }
            }
        });

        ViewPager viewPager = (ViewPager) parent.findViewById(AppResources.Ids.viewPager);
        // Keeps one page built on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        final AppPagerAdapter pagerAdapter = new AppPagerAdapter(activity, upiAppList);
        viewPager.setAdapter(pagerAdapter);

        pagerAdapter.setListener(new AppSelectListener() {
            @Override
            public void onAppSelected(UpiAppItem app) {
                // ignore clicks within a second of the previous one
                long interval = SystemClock.uptimeMillis() - lastClickTime;
                // Example: a tap at 5000 ms after one at 4400 gives 600 and is dropped without
                // updating the time, so a later tap at 5400 gives 1000 and passes.
                if (interval < 1000) {
                    Logger.debug("SPUPIAppListHelper", "repeat click " + interval);
                    return;
                }
                lastClickTime = SystemClock.uptimeMillis();
                // Must come before dismissPopup so the dismiss listener skips onCancel.
                selected = true;
                if (UpiAppListPopup.this.callback != null) {
                    UpiAppListPopup.this.callback.onAppSelected(app);
                    // Cleared so the callback fires only once per show.
                    UpiAppListPopup.this.callback = null;
                }
                dismissPopup();
            }
        });

        final SPViewPagerIndicator pagerIndicator = (SPViewPagerIndicator)parent.findViewById(AppResources.Ids.viewPagerIndicator);
        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerIndicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // The page count is read once from the adapter, for example 3 for 17 apps.
        pagerIndicator.setPageCount(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(pageListener);

        // Focusable, so the popup rather than the activity receives key input while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(AppResources.Styles.sp_pop_window_from_bottom_anim);
        // The listener that takes effect: it detaches the page listener from the pager, then sends
        // onCancel if nothing was picked.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewPager.removeOnPageChangeListener(pageListener);
                if (!selected && null != UpiAppListPopup.this.callback) {
                    UpiAppListPopup.this.callback.onCancel();
                    UpiAppListPopup.this.callback = null;
                }
            }
        });

        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Waits for the first layout pass, so the script runs once the popup has been laid out.
        popupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layout passes do not run the script again.
                popupWindow.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Only hosts that run page scripts can receive the callback; an empty one means no
                // notification.
                if (!TextUtils.isEmpty(UpiAppListPopup.this.onShowCallback) && UpiAppListPopup.this.activity instanceof WebHost) {
                    Logger.debug("SPUPIAppListHelper", "PopupWindow call mShowCallback");
                    ((WebHost) UpiAppListPopup.this.activity).evaluateJs(UpiAppListPopup.this.onShowCallback, "");
                }
            }
        });
    }
}
