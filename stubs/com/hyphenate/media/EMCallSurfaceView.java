// Stand-in for the chat SDK's call video view; the module only keeps it in maps and fields, so it holds nothing.
package com.hyphenate.media;

public class EMCallSurfaceView {
}
