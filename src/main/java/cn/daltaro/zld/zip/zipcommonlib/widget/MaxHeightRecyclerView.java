/*
 * A RecyclerView whose measured height is capped by the maxHeight attribute, which is read from
 * XML only in the constructors that take attributes.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Holds the cap in pixels, and negative values apply no cap, just as 0 does. The one-argument
     * constructor reads no attributes, so there the cap stays 0 unless it is set directly.
     */
    public int mMaxHeight = 0;

    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public final void initAttributes(Context context, @Nullable AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MaxRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which come back as -1 and
        // -2 and therefore disable the cap.
        mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxRecyclerView_maxHeight, mMaxHeight);
        typedArray.recycle();
    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is combined with the cap, so the list is measured at
        // most mMaxHeight tall. With 0, no cap applies.
        int height = heightSpec;
        if (mMaxHeight > 0) {
            // When the parent sets no limit, the cap itself is used; otherwise the smaller of the
            // two is used. For example, an exact 800 px parent with a 500 px cap gives AT_MOST
            // 500, and a 300 px parent gives AT_MOST 300, so even an exact height becomes only an
            // upper bound.
            int size = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                    ? mMaxHeight : Math.min(MeasureSpec.getSize(heightSpec), mMaxHeight);
            height = MeasureSpec.makeMeasureSpec(size,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, height);
    }


    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
