/*
 * Parses account XML with SAX into an AccountDetails object, an AccountStamps object holding a
 * list of stamp details, and an error string. startElement and endElement toggle a flag for the
 * open section and, inside a section, mark each open element name true in a name-to-Boolean map.
 * At every end tag the trimmed text goes to setData, which uses reflection to call a String setter
 * for each name marked true. Read the results through the getters after parsing ends.
 */
package com.velnevio.mdanderson2013.handler;

import com.velnevio.mdanderson2013.dataset.AccountDetails;
import com.velnevio.mdanderson2013.dataset.AccountStamps;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AccountHandler extends DefaultHandler {
	
	/**
	 * Keys start as the declared field names of AccountDetails, all false; a key is true only
	 * while an element of that name is open inside AccountDetails.
	 */
	private HashMap accountDetailsMap = null;
	private StringBuffer stringBuffer;
	
	private boolean eventscribe = true;
	private boolean AccountDetails = false;
	/**
	 * Created when AccountStamps opens; uses the same name-to-open-flag scheme for the fields of
	 * the current stamp detail.
	 */
	private HashMap stampDetailsMap = null;
	private boolean AccountStamps = false;
	private boolean stampCount = false;
	private boolean stampDetails = false;
	private boolean accountErrors = false;

	private AccountDetails accountDetails = new AccountDetails();
	private AccountStamps accountStamps = new AccountStamps();
	private String accountError = null;
	private AccountStamps.StampDetails stampDetail = null;

	public AccountStamps getAccountStamps() {
		return accountStamps;
	}
	
	public void setAccountStamps(AccountStamps accountStamps) {
		this.accountStamps = accountStamps;
	}
	
	public String getAccountError() {
		return accountError;
	}
	
	public AccountDetails getAccountDetails() {
		return accountDetails;
	}

	@Override
	public void startDocument () throws SAXException {
	 	stringBuffer = new StringBuffer();

		// Fresh result objects are made for each document, so anything passed to setAccountStamps
		// before parsing is replaced.
		accountDetails = new AccountDetails();
		accountDetailsMap = new HashMap();
		for(Field f : accountDetails.getClass().getDeclaredFields())
		     accountDetailsMap.put(f.getName(), false);
				 	
		accountStamps = new AccountStamps();
	}

	@Override
	public void endDocument () throws SAXException {

	}

	@Override
	public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {
			if (localName.equals("stampDetails")) {
				// StampDetails is an inner class, so each detail is created through the current
				// AccountStamps instance, and its field flags are reset to false.
				stampDetail = accountStamps.new StampDetails();
				stampDetails = true;
				for(Field f : stampDetail.getClass().getDeclaredFields())
					stampDetailsMap.put(f.getName(), false);
			}
			else if (localName.equals("AccountDetails")) {
				AccountDetails = true;
			}
			else if (localName.equals("AccountStamps")) {
				AccountStamps = true;
				stampDetailsMap = new HashMap();
			}
			else if (localName.equals("stampCount")) {
				stampCount = true;
			}
			else if (localName.equals("accountErrors")) {
				accountErrors = true;
			}
    		
    		// Runs after the section flag is set, so the section element's own name is also marked
    		// true in its map.
    		if (AccountDetails) {
				accountDetailsMap.put(localName, true);
			}
    		else if (AccountStamps) {
    			stampDetailsMap.put(localName, true);
    		}
		} 
		catch (Exception e) {

		}
	}

	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {
		String result = stringBuffer.toString().trim();
		// setData runs before the flags are cleared, so the element just closing is still marked
		// and receives its own text. For example, closing a city element with text Houston would
		// call setCity("Houston") if such a setter exists.
		setData(result);
		stringBuffer.setLength(0);
		
		try {
			accountDetailsMap.put(localName, false);
			if (localName.equals("stampDetails")) {
				// The finished detail is appended to the list returned by getStampDetails, and
				// that list is then stored back.
				ArrayList<AccountStamps.StampDetails> details = accountStamps.getStampDetails();
				details.add(stampDetail);
				accountStamps.setStampDetails(details);
				stampDetails = false;
			}
			else if (localName.equals("AccountDetails")) {
				AccountDetails = false;
			}
			else if (localName.equals("AccountStamps")) {
				AccountStamps = false;
			}
			else if (localName.equals("stampCount")) {
				stampCount = false;
			}
			else if (localName.equals("accountErrors")) {
				accountErrors = false;
			}
    		
    		if (AccountDetails) {
				accountDetailsMap.put(localName, false);
			}
    		else if (AccountStamps) {
    			stampDetailsMap.put(localName, false);
    		}
		} 
		catch (Exception e) {}
	}
	
	
	@Override
	public void characters (char ch[], int start, int length) {
		// Text may arrive in several chunks. Each chunk is appended as it is, the whole text is
		// trimmed at the end tag, and the buffer is cleared at every end tag.
		stringBuffer.append( new String(ch, start, length) );
	}
	
	/**
	 * Sets result data to object instance depending on localName given.
	 * @param val the value of the XML tag
	 */	
	private void setData(String val) {
		if (eventscribe) {
	    	if (AccountDetails) {
	    		Iterator itr = accountDetailsMap.keySet().iterator();
	    		while (itr.hasNext()) {
	    			try {
	    				String next = (String) itr.next();
	    				// Every key still true gets the same value, so any open enclosing element
	    				// whose name matches a setter also receives this text.
	    				boolean has = (Boolean) accountDetailsMap.get(next);
	    				if (has) {
	    					// Builds the setter name by upper-casing the first letter, e.g. key
	    					// name becomes setName; a missing setter or a failing call only skips
	    					// that key.
	    					String fn = Character.toUpperCase(next.charAt(0)) + next.substring(1,next.length());
		    				Method method = accountDetails.getClass().getDeclaredMethod("set" + fn, String.class);
		    				method.invoke(accountDetails, val);
	    				}
	    			}
	    			catch (Exception e) {}
	    		}
	    	}
	    	else if (AccountStamps) {
	    		if (stampCount) {
	    			accountStamps.setStampCount(val);
	    		}
	    		else if (stampDetails) {
	    			Iterator itr = stampDetailsMap.keySet().iterator();
		    		while (itr.hasNext()) {
		    			try {
		    				String next = (String) itr.next();
		    				boolean has = (Boolean) stampDetailsMap.get(next);
		    				if (has) {
		    					String fn = Character.toUpperCase(next.charAt(0)) + next.substring(1,next.length());
			    				Method method = stampDetail.getClass().getDeclaredMethod("set" + fn, String.class);
			    				method.invoke(stampDetail, val);
		    				}
		    			}
		    			catch (Exception e) {}
		    		}
	    		}
	    	}
	    	else if (accountErrors) {
	    		// Error text is kept only when neither AccountDetails nor AccountStamps is open.
	    		accountError = val;
	    	}
		}
    	
	}
}
