// Stand-in for the chat SDK's group shared file; the module reads none of it.
package com.hyphenate.chat;

public class EMMucSharedFile {
}
