package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty footer of the given height, so the list's last rows can scroll above the bottom bar.
 */
public class FooterViewUtils {

    public static View createSpace(Context context, int height) {
        View space = new View(context);
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return space;
    }
}
