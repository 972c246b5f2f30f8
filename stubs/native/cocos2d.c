/*
 * Stand-in for libcocos2d.so, the cocos2d-x engine's native library. The engine is not
 * rebuilt; the game's Java side only loads this library, so it holds nothing.
 */
