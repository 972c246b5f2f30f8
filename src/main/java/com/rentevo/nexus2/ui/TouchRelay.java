/*
 * Bridges a touch handler to a GameView. Each pointer event is passed to every non-null, visible
 * widget in the view's list, in list order.
 */
package com.rentevo.nexus2.ui;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
class TouchRelay implements PointerListener {

    final GameView view;

	/******************************************************************************
		함수 : TouchRelay(...)
	******************************************************************************/
    TouchRelay(GameView view) {
    	
        this.view = view;
    }

	/******************************************************************************
		함수 : public void onPointerEvent(...)
	******************************************************************************/
	/**
	 * Forwards the pointer event to every visible widget.
	 */
    public void onPointerEvent(int type, float x, float y, int pointerId) {
    	
		// The list is null after GameView.releaseWidgets, and events are then dropped.
		if (view.widgets != null) {
			
			// The size is read once, so widgets added during the loop are not visited.
			int count = view.widgets.size();
			for(int i=0; i<count; i++) {
				
				Widget w= (Widget) view.widgets.get(i);
				if(w != null)
				{	 
					if (w.hidden == false){	 
						w.onPointerEvent(type, x, y, pointerId);
			    	}
				}
			}
		}
    }
}
