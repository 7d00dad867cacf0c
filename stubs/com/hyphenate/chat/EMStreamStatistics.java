// Stand-in for the chat SDK's stream statistics; the module reads none of them.
package com.hyphenate.chat;

public class EMStreamStatistics {
}
