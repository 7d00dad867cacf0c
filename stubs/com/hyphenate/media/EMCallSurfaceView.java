// Stand-in for the chat SDK's call video view; no job draws a call here, so it holds nothing.
package com.hyphenate.media;

public class EMCallSurfaceView {
}
