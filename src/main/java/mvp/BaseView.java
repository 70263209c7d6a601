package mvp;

/**
 * Another name of view.BaseView.
 */
public interface BaseView extends view.BaseView {
}
