/*
 * An invisible full-screen widget that forwards touches to the Cocos2d-x renderer in game
 * coordinates. Its status becomes 1 after action 101 and returns to 0 after action 100.
 */
package com.rentevo.skelneo.ui;

import android.graphics.Canvas;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.ui.GameView;
import com.rentevo.nexus2.ui.Widget;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class TouchLayer extends Widget {
	
	public void init(){
		// Bounds cover the whole display, so every touch on the view reaches this widget.
		setBounds(0, 0, GameActivity.displayWidth, GameActivity.displayHeight);
	}
	
	@Override
	public void draw(Canvas c) {}
	
	// Converts a view x coordinate to game screen space
	public int toGameX(int x){
		// Multiplying before dividing keeps integer precision; with a game width of 800 and a
		// screen width of 1600, x=400 gives 200.
		return ((GameActivity.gameScreenWidth * x) / GameView.screenWidth);
	}
	
	// Converts a view y coordinate to game screen space
	public int toGameY(int y){
		return ((GameActivity.gameScreenHeight * y) / GameView.screenHeight);
	}
	
	@Override
	public void onTouch(int action, float x, float y, int pointerID) {
	       // Other action codes are ignored; 102 forwards the touch without changing status.
	       if (action == 101) {
	            Cocos2dxRenderer.setTouchEvent(23, toGameX((int)x), toGameY((int)y), pointerID);
	            status = 1;
	        } else if (action == 102){
	            Cocos2dxRenderer.setTouchEvent(25, toGameX((int)x), toGameY((int)y), pointerID);
	        } else if (action == 100) {
	        	Cocos2dxRenderer.setTouchEvent(24, toGameX((int)x), toGameY((int)y), pointerID);
	            status = 0;
	        }
	}

}
