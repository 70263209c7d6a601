package event;

/**
 * 刷新文件列表的事件（FileOperationPresenter 收到后让界面显示空状态）
 */
public class RefreshEvent {
}
