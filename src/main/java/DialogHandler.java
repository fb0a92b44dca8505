/**
 * 对话框的处理者，GameMenu.drawDialog 接收但不调用
 */
public interface DialogHandler {
}
