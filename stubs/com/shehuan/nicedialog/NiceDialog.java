package com.shehuan.nicedialog;

/** Stand-in for NiceDialog: a BaseNiceDialog configured with a layout id and a ViewConvertListener. */
public class NiceDialog extends BaseNiceDialog {
    private int layoutId;
    /**
     * The listener and layout id are not saved with the instance state, unlike in the library.
     */
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }
}
