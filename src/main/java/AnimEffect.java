/*
 * Plays one frame sequence from Game.animations a set number of times. updateEffect draws only
 * when currFrame equals waitFrame, advances the two-slot offsets array through the Animation, and
 * counts remaining down each time both slots are back at zero.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimEffect {
	public short[] offsets = new short[2];
	public short spriteId = 0;
	public short frameIndex = 0;
	public int targetX = -100;
	public int targetY = -100;
	public boolean flipped = false;
	public int waitFrame =0;
	public int  offsetX = 0;
	public int  offsetY = 0;
	public int remaining;
	
	public AnimEffect(short spriteId,short frameIndex,int targetX,int targetY,int offsetX,int offsetY,
			boolean flipped,int times,int waitFrame) {
		this.spriteId = spriteId;
		this.frameIndex = frameIndex;
		// Zeroing the offsets here means a pass starts with both slots at zero.
		reset();
		this.targetX = targetX;
		this.targetY = targetY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.flipped = flipped;
		this.remaining = times;
		this.waitFrame = waitFrame;
	}
	
	public final boolean updateEffect(Graphics g,int offsetx,int offsety,int currFrame){
		if(remaining==0){
			return true;
		}
		boolean over = false;
		if(waitFrame==currFrame){
			applyFrame();
			Animation tempAnim = null;
			try{
				tempAnim = Game.animations[spriteId];
				// Flipped effects are placed at targetX/targetY in world space minus the camera;
				// other effects are placed at the caller's offset plus offsetX/offsetY.
				if(flipped){
					tempAnim.drawFrame(g, frameIndex, offsets[0], targetX-Game.cameraX, targetY-Game.cameraY, false);
				}else{
					//  绘制到屏幕的偏移
					tempAnim.drawFrame(g, frameIndex, offsets[0], offsetx+offsetX,offsety+ offsetY, false);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Both slots at zero marks one full pass. With times 2, the second such pass sets over
			// to true.
			if(isFinished()){
				-- remaining;
				if(remaining==0){
					over = true;
				}
			}
		}
		return over;
	}

	public final void reset() {
		clearOffsets();
	}

	public final void clearOffsets() {
		offsets[1]=0;
		offsets[0]=0;
	}
	
	public final boolean isFinished(){
		if (offsets[0]==0 && offsets[1]==0) {
			return true;
		}else{
			return false;
		}
	}

	public final void applyFrame() {
		Game.animations[spriteId].advance(frameIndex,offsets);
	}

	public final void setParams(short spriteId, short frameIndex,int targetX,int targetY,boolean flipped,int times){
		this.spriteId=spriteId;
		this.frameIndex=frameIndex;
		reset();
		this.targetX=targetX;
		this.targetY=targetY;
		this.flipped = flipped;
		this.remaining=times;
	}
	
}
