/*
 * Extracts elements of the form <tag>text</tag> followed by CR LF from bytes fed one at a time to
 * parse. A state machine builds the pending start tag, text and end tag. Results are published
 * only after a matching end tag and CR LF; bytes that break a closing sequence go back into the
 * text.
 */
package com.brarovia.radiointerface.protocol;

/**
 * This class parses tag-delimited elements (&lt;tag&gt;element&lt;/tag&gt;\r\n) from a byte stream
 */
public class PacketParser {
	/* Packet parsing state machine internal states */
	private enum ParseStates {
		WAITING,
		START_TAG1,
		START_TAG2,
		ELEMENT,
		END_TAG1,
		END_TAG2,
		CR,
		LF
	}

	private ParseStates parseState = ParseStates.WAITING;
	private String pendingStartTag;
	private String pendingEndTag;
	private String pendingElement;
	private String startTag = "";
	private String element = "";
	private boolean haveElement = false;


	/* public methods */

	/**
	 * constructor
	 */
	public PacketParser() {
	}

	public String getStartTag()
	{
		return startTag;
	}

	public String getElement()
	{
		return element;
	}

	/**
	 * Reading the flag clears it, so each finished element is reported once; startTag and element
	 * keep their values until the next complete packet.
	 */
	public boolean foundElement()
	{
		boolean rslt = haveElement;
		haveElement = false;
		return rslt;
	}

	/**
	 * parse the next byte of data
	 *
	 * @param c byte to parse
	 */
	public void parse(byte c) {
		switch (parseState) {
		    case WAITING:
			    if(c == '<') {
				    pendingStartTag = "";
				    parseState = ParseStates.START_TAG1;
				}
			    break;
            case START_TAG1:
                // A '/' right after '<' is a closing tag outside any element, so parsing drops
                // back to waiting.
                if (c != '/') {
                    pendingStartTag += (char) c;
                    parseState = ParseStates.START_TAG2;
                } else {
                    parseState = ParseStates.WAITING;
                }
                break;
            case START_TAG2:
                if (c == '>') {
                    pendingElement = "";
                    parseState = ParseStates.ELEMENT;
                } else {
                    pendingStartTag += (char) c;
                }
                break;
            case ELEMENT:
                if (c == '<') {
                    parseState = ParseStates.END_TAG1;
                } else {
                    pendingElement += (char) c;
                }
                break;
            case END_TAG1:
                if (c == '/') {
                    pendingEndTag = "";
                    parseState = ParseStates.END_TAG2;
                } else {
                    // A '<' that is not followed by '/' is element text, so both bytes are put
                    // back; for example, 'a<b' yields the element 'a<b'.
                    pendingElement += '<';
                    pendingElement += (char)c;
                    parseState = ParseStates.ELEMENT;
                }
                break;
            case END_TAG2:
                if (c == '>') {
                    // A closing tag with a different name counts as content, so <x>1</y>2</x>
                    // yields the element '1</y>2'.
                    if( pendingStartTag.equals(pendingEndTag)) {
                        parseState = ParseStates.LF;
                    } else {
                        pendingElement += "</" + pendingEndTag + '>';
                        parseState = ParseStates.ELEMENT;
                    }
                } else {
                    pendingEndTag += (char) c;
                }
                break;
		    case CR:
                if (c == '\n') {
                    haveElement = true;
                    startTag = pendingStartTag;
                    element = pendingElement;
                    parseState = ParseStates.WAITING;
                 } else {
                    pendingElement += "</" + pendingEndTag + '>' + '\r' + (char)c;
                    parseState = ParseStates.ELEMENT;
                }
			    break;
            // Reached after a matching end tag, this state expects '\r' and moves to CR, which
            // then expects '\n'; any other byte reopens the element with the end tag put back.
            case LF:
                if (c == '\r') {
                    parseState = ParseStates.CR;
                } else {
                    pendingElement += "</" + pendingEndTag + '>' + (char)c;
                    parseState = ParseStates.ELEMENT;
                }
		}
	}
}
