// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMContactManager. A friend request is
// accepted at once, so both users get each other as contacts.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

	private Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();

	public synchronized void addContact(String username, String reason) throws HyphenateException {
		String me = EMClient.getInstance().getCurrentUser();
		if (me == null) {
			throw new HyphenateException("not logged in");
		}
		contactsOf(me).add(username);
		contactsOf(username).add(me);
	}

	public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
		String me = EMClient.getInstance().getCurrentUser();
		if (me == null) {
			throw new HyphenateException("not logged in");
		}
		return new ArrayList<String>(contactsOf(me));
	}

	private Set<String> contactsOf(String user) {
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}
}
