package host;

/**
 * A page of the main screen that hosts tabs of its own (the zip page).
 */
public class TabHost {

    public interface Callback {
        void showTab(int page);

        void exitEditMode();

        void updateVipIcon();
    }
}
