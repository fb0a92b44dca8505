import javax.microedition.lcdui.Font;

/**
 * 布局常量，176x220 屏幕
 */
public final class MenuLayout {
	/** 默认字体的行高 */
	public static final int fontH = Font.getDefaultFont().getHeight();
	public static final int MENU_SPACE_X = 8;
	/** BASELINE anchors sit this far below the vertical centre, so the text looks centred. */
	public static final int MENU_BASELINE_ADJUSTMENT = 5;
}
