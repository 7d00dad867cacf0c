// Stand-in for the chat SDK's group manager: it keeps its listeners; sendGroupEvent plays the chat
// server's side and hands one group event to each of them.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EMGroupManager {
	private final List<EMGroupChangeListener> listeners = new ArrayList<>();

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		listeners.add(listener);
	}

	public void sendGroupEvent(Consumer<EMGroupChangeListener> event) {
		for (EMGroupChangeListener listener : new ArrayList<>(listeners)) {
			event.accept(listener);
		}
	}
}
