package com.rentevo.nexus2;

public interface GameEventListener {
   void onClear();

   void onText(String text);
}
