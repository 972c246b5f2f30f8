package com.rentevo.nexus2;

/* What PopupHandler needs to show, move or fill the chat input popup. */
class PopupMessage {
   int id;
   String text;
   int maxLength;
   int inputType;
   int fontSize;
   int textColor;
   int backgroundColor;
   int alignment;
   int lineCount;
   int x;
   int y;
   int width;
   int height;
   int flags;
}
