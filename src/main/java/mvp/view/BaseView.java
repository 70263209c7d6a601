package mvp.view;

/**
 * Another name of view.BaseView.
 */
public interface BaseView extends view.BaseView {
}
