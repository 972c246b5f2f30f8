package com.rentevo.nexus2;

/* The size of the memory warning popup. */
class PopupSizeMessage {
   int width;
   int height;

   PopupSizeMessage(int width, int height) {
      this.width = width;
      this.height = height;
   }
}
