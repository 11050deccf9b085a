package com.talnero.paysdk;

/**
 * Resource ids the SDK code reads, mirrored from {@link R} under grouped names.
 */
public final class AppResources {

    public static final class Colors {
        public static final int sp_color_2f9cf6 = R.color.sp_color_2f9cf6;
        public static final int sp_color_dcdcdc = R.color.sp_color_dcdcdc;
        public static final int sp_color_ff757575 = R.color.sp_color_ff757575;
        public static final int sp_color_ffffff = R.color.sp_color_ffffff;
        public static final int sp_primary_blue = R.color.sp_primary_blue;
        public static final int sp_primary_dark_blue = R.color.sp_primary_dark_blue;
    }

    /**
     * These are ids, not sizes; read them with getDimensionPixelSize or getDimension.
     */
    public static final class Dimens {
        public static final int sp_common_title_height = R.dimen.sp_common_title_height;
        public static final int sp_cpv_default_stroke_width = R.dimen.sp_cpv_default_stroke_width;
    }

    public static final class Drawables {
        public static final int sp_common_one_pixel = R.drawable.sp_common_one_pixel;
        public static final int sp_common_view_pager_indicator_normal = R.drawable.sp_common_view_pager_indicator_normal;
        public static final int sp_common_view_pager_indicator_selected = R.drawable.sp_common_view_pager_indicator_selected;
    }

    /**
     * View ids for findViewById.
     */
    public static final class Ids {
        public static final int baseLoadingLayout = R.id.baseLoadingLayout;
        public static final int base_empty_layout = R.id.base_empty_layout;
        public static final int base_error_layout = R.id.base_error_layout;
        public static final int closeIv = R.id.closeIv;
        public static final int common_titlebar = R.id.common_titlebar;
        /**
         * This is this package's own R.id.content, not android.R.id.content.
         */
        public static final int content = R.id.content;
        public static final int gridView = R.id.gridView;
        public static final int iconIv = R.id.iconIv;
        public static final int left_textview = R.id.left_textview;
        public static final int nameTv = R.id.nameTv;
        public static final int pb = R.id.pb;
        public static final int quit_cancel = R.id.quit_cancel;
        public static final int quit_ok = R.id.quit_ok;
        public static final int return_view = R.id.return_view;
        public static final int right_button = R.id.right_button;
        public static final int right_textview = R.id.right_textview;
        public static final int root = R.id.root;
        public static final int title_text = R.id.title_text;
        public static final int viewPager = R.id.viewPager;
        public static final int viewPagerIndicator = R.id.viewPagerIndicator;
        public static final int webView = R.id.webView;
        public static final int web_view_container = R.id.web_view_container;
    }

    /**
     * These are ids; getInteger gives the numbers.
     */
    public static final class Integers {
        public static final int sp_cpv_default_max_sweep_angle = R.integer.sp_cpv_default_max_sweep_angle;
        public static final int sp_cpv_default_min_sweep_angle = R.integer.sp_cpv_default_min_sweep_angle;
    }

    public static final class Layouts {
        public static final int sp_base_activity2_layout = R.layout.sp_base_activity2_layout;
        public static final int sp_base_activity_layout = R.layout.sp_base_activity_layout;
        public static final int sp_base_empty_layout = R.layout.sp_base_empty_layout;
        public static final int sp_base_error_layout = R.layout.sp_base_error_layout;
        public static final int sp_base_web_activity = R.layout.sp_base_web_activity;
        public static final int sp_common_title_bar = R.layout.sp_common_title_bar;
        public static final int sp_item_upi_app_list = R.layout.sp_item_upi_app_list;
        public static final int sp_layout_common_dialog = R.layout.sp_layout_common_dialog;
        public static final int sp_layout_upi_app_list = R.layout.sp_layout_upi_app_list;
        public static final int sp_layout_upi_app_page = R.layout.sp_layout_upi_app_page;
    }

    /**
     * All are string resources; read them with getString and parse the two cpv speeds if a number
     * is needed.
     */
    public static final class Strings {
        public static final int sp_common_back_request = R.string.sp_common_back_request;
        public static final int sp_common_connect_time_out = R.string.sp_common_connect_time_out;
        public static final int sp_common_error_user_cancel = R.string.sp_common_error_user_cancel;
        public static final int sp_common_no_network = R.string.sp_common_no_network;
        public static final int sp_cpv_default_rotation_speed = R.string.sp_cpv_default_rotation_speed;
        public static final int sp_cpv_default_sweep_speed = R.string.sp_cpv_default_sweep_speed;
    }

    public static final class Styles {
        public static final int sp_pop_window_from_bottom_anim = R.style.sp_pop_window_from_bottom_anim;
    }

    /**
     * The int[] fields are the attribute sets for obtainStyledAttributes; each int field is an
     * index into the TypedArray it returns, not a resource id.
     */
    public static final class Styleable {
        /**
         * This refers to R's array itself rather than a copy, so changing an element changes R's
         * too.
         */
        public static final int[] SPCircularProgressView = R.styleable.SPCircularProgressView;
        public static final int SPCircularProgressView_sp_cpv_color = R.styleable.SPCircularProgressView_sp_cpv_color;
        public static final int SPCircularProgressView_sp_cpv_max_sweep_angle = R.styleable.SPCircularProgressView_sp_cpv_max_sweep_angle;
        public static final int SPCircularProgressView_sp_cpv_min_sweep_angle = R.styleable.SPCircularProgressView_sp_cpv_min_sweep_angle;
        public static final int SPCircularProgressView_sp_cpv_rotation_speed = R.styleable.SPCircularProgressView_sp_cpv_rotation_speed;
        public static final int SPCircularProgressView_sp_cpv_stroke_width = R.styleable.SPCircularProgressView_sp_cpv_stroke_width;
        public static final int SPCircularProgressView_sp_cpv_sweep_speed = R.styleable.SPCircularProgressView_sp_cpv_sweep_speed;
        public static final int[] SPViewPageIndicatorAttr = R.styleable.SPViewPageIndicatorAttr;
        public static final int SPViewPageIndicatorAttr_sp_vpi_circleSpace = R.styleable.SPViewPageIndicatorAttr_sp_vpi_circleSpace;
        public static final int SPViewPageIndicatorAttr_sp_vpi_circleWidth = R.styleable.SPViewPageIndicatorAttr_sp_vpi_circleWidth;
        public static final int SPViewPageIndicatorAttr_sp_vpi_normal = R.styleable.SPViewPageIndicatorAttr_sp_vpi_normal;
        public static final int SPViewPageIndicatorAttr_sp_vpi_select = R.styleable.SPViewPageIndicatorAttr_sp_vpi_select;
    }
}
