/**
 * 列表，显示其中最多 visible 行
 */
public final class ScrollList {
	private final byte visibleCount;

	public ScrollList(int total,int visible){
		// Capped at total, so a list of three rows shows three, even when visible is eight.
		visibleCount = (byte)Math.min(total, visible);
	}

	public final byte getVisibleCount(){
		return visibleCount;
	}
}
