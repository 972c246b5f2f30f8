package com.rentevo.nexus2;

public interface InputListener {
   void onReset();

   void onSelect(int index);

   void onDrag(int x, int y, boolean active);

   void onPress(int key);

   void onRelease(int key);
}
