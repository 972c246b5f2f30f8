/*
 * Extends the cocos2d-x renderer so that, on surface creation, the JNI layer is initialized and
 * the clet is marked started before the engine's own setup, and the vibrator is obtained after it.
 * Each frame it also passes UI work to the game.
 */
package org.rentevo.CCGXNative;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.ui.QueuedEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class CCGXRenderer extends Cocos2dxRenderer
{
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		System.out.println("CCGXRenderer::onSurfaceCreated(...) begin");
		CCGXNative.ccgxInitializeJNI();
		Natives.SetCletStarted(true);
		super.onSurfaceCreated(gl, config);
		CCGXNative.ccgxInitVibrator();
		
		System.out.println("CCGXRenderer::onSurfaceCreated(...) end");
	}

	// After the engine's frame, as NexusRenderer does: one queued key event to the game, then the UI status.
	@Override
	public void onDrawFrame(GL10 gl)
	{
		super.onDrawFrame(gl);
		if(GameActivity.uiViewControll != null)
		{
			if(!GameActivity.uiViewControll.eventQueue.isEmpty())
			{
				QueuedEvent evt = GameActivity.uiViewControll.eventQueue.takeNext();
				Natives.handleCletEvent(evt.getType(), evt.getX(), evt.getY(), evt.getPointerId());
			}
			GameActivity.uiViewControll.updateIfDirty();
		}
	}
}
