/*
 * Stand-in for libcocosdenshion.so, cocos2d-x's sound engine. The engine is not rebuilt;
 * the game's Java side only loads this library, so it holds nothing.
 */
