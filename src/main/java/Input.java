/**
 * 按键：每帧的按键位，4 上(2)，8 下(8)，512 5键，65536 左软键，131072 右软键，262144 中间键
 */
public final class Input {
	private static final int[] KEY_CODES = new int[]{-1, 50, -2, 56, 53, -6, -7, -5};
	private static final int[] KEY_BITS = new int[]{4, 4, 8, 8, 512, 65536, 131072, 262144};
	private static int pending;
	private static int pressed;

	public static final void keyPressed(int keyCode){
		for(int i=0;i<KEY_CODES.length;++i){
			if(KEY_CODES[i]==keyCode){
				pending |= KEY_BITS[i];
			}
		}
	}

	/**
	 * Starts a frame: the keys pressed since the last frame become this frame's.
	 */
	public static final void nextFrame(){
		pressed = pending;
		pending = 0;
	}

	public static final boolean isPressed(int mask){
		return (pressed&mask)!=0;
	}
}
