/*
 * Draws a row of dot images that marks which page is shown. setPageCount builds one ImageView per
 * page, sized and spaced from the fields. setCurrentIndex gives one dot the selected drawable and
 * the rest the normal one. The drawables and sizes start from dp and resource defaults, and XML
 * attributes may override them at construction. They must be final before setPageCount, because
 * the dots are built from them then.
 */
package com.talnero.paysdk.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.util.ScreenUtil;

public class SPViewPagerIndicator extends LinearLayout{

    protected int count = 1;

    private int normalResId = AppResources.Drawables.sp_common_view_pager_indicator_normal;
    private int selectedResId = AppResources.Drawables.sp_common_view_pager_indicator_selected;
    /**
     * The defaults give each dot 4 dp on a side and 3 dp of margin on each side, so neighbouring
     * dots sit 6 dp apart.
     */
    protected int circleWidth = ScreenUtil.dpToPx(4);
    protected int circleSpace = ScreenUtil.dpToPx(3);

    protected ImageView[] indicators;

    public SPViewPagerIndicator(Context context){
        this(context, null);
    }

    public SPViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SPViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle){
        // Any attribute absent from the XML keeps the default already in the field.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.SPViewPageIndicatorAttr, defStyle, 0);
        if(a == null) return;

        normalResId = a.getResourceId(AppResources.Styleable.SPViewPageIndicatorAttr_sp_vpi_normal, normalResId);
        selectedResId = a.getResourceId(AppResources.Styleable.SPViewPageIndicatorAttr_sp_vpi_select,selectedResId);
        // getDimension returns pixels as a float, which is truncated to int here.
        circleWidth = (int) a.getDimension(AppResources.Styleable.SPViewPageIndicatorAttr_sp_vpi_circleWidth, circleWidth);
        circleSpace = (int) a.getDimension(AppResources.Styleable.SPViewPageIndicatorAttr_sp_vpi_circleSpace, circleSpace);

        a.recycle();
    }

    public void setPageCount(int count){
        // The dots of an earlier count go, so only this count shows.
        removeAllViews();
        this.count = count;
        // count must be at least 1, because setCurrentIndex(0) below reads indicators[0].
        indicators = new ImageView[count];
        for(int i = 0; i < count; i ++){
            indicators[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LayoutParams(circleWidth, circleWidth);
            // The margins apply to both sides of every dot. Example: circleSpace 3 dp gives 6 dp
            // between dots and 3 dp at each outer end.
            params.setMargins(circleSpace, 0, circleSpace, 0);
            indicators[i].setLayoutParams(params);
            addView(indicators[i]);
        }
        setCurrentIndex(0);
    }

    /**
     * index must lie in 0 to count-1, and setPageCount must have run first, since indicators is
     * null until then. Resetting every dot first leaves exactly one selected.
     */
    public void setCurrentIndex(int index){
        for(int i = 0; i < count; i++){
            indicators[i].setImageResource(normalResId);
        }
        indicators[index].setImageResource(selectedResId);
    }
}
