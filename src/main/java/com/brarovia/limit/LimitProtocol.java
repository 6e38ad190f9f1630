/*
 * Limit over a named protocol. It builds a fixed list of 42 protocols with ids 1 to 42 and keeps
 * one of them selected. A string test passes only when the string equals the selected protocol's
 * name. The constructor fills the list and selects its first entry, so a selection exists before
 * any getter runs. Both the list and the selection can be changed from outside, and
 * setSelectedProtocol does not require the protocol to come from the list.
 */
package com.brarovia.limit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LimitProtocol extends Limit {

    public LimitProtocol(String name, String units, boolean enabled, LimitType testauxType) {
        super(name, units,enabled, testauxType);
        // The list must exist before get(0) on the next line; with the fixed contents, that first
        // entry is id 1.
        Protocols = PopulateProtocols();
        Protocol firstprotocol=Protocols.get(0);
        setSelectedProtocol(firstprotocol);
    }

    /**
     * Public and mutable. Ids run 1 to 42 in insertion order, so in a freshly built list an id
     * sits at index id - 1, e.g. id 13 at index 12, until a caller edits the list.
     */
    public List<Protocol> Protocols;

    public String getSelectedProtocol() {
        String result = null;
        // Returns the name, which Test uses as its comparison key.
        result = mSelectedProtocol.Name;
        return result;
    }

    public int getSelectedProtocolId() {
        return mSelectedProtocol.Id;
    }

    /**
     * The %s conversion formats the Integer id with its toString, so the locale does not alter the
     * digits; e.g. id 7 yields 7.
     */
    public String getSelectedProtocolIdString(Locale inLocale) {
        return String.format(inLocale,"%s",mSelectedProtocol.Id);
    }


    /**
     * Set by the constructor to the first list entry and replaced only through
     * setSelectedProtocol.
     */
    private Protocol mSelectedProtocol;
    public void setSelectedProtocol(Protocol value) {
        mSelectedProtocol = value;
    }

    @Override
    public boolean Test(Object testValue) {
        if (testValue == null) {
            return false;
        } else if (testValue instanceof String) {
            // Exact, case-sensitive match against the selected name; e.g. with the default
            // selection only Maritime EPIRB User passes.
            return getSelectedProtocol().equals(testValue.toString());
        }
        // Numbers, including a protocol id, and all other types fail; only the name is compared.
        return false;
    }

    /**
     * Builds a new list on every call, so each LimitProtocol gets its own list of entries.
     */
    private List<Protocol> PopulateProtocols() {
        List<Protocol> protolist = new ArrayList<Protocol>();
        protolist.add(new Protocol(1, "Maritime EPIRB User"));
        protolist.add(new Protocol(2, "Radio Call Sign EPIRB User"));
        protolist.add(new Protocol(3, "Serial ELT User"));
        protolist.add(new Protocol(4, "Serial ELT 24bit Address User"));
        protolist.add(new Protocol(5, "Serial ELT Designator User"));
        protolist.add(new Protocol(6, "Serial EPRIB Auto User"));
        protolist.add(new Protocol(7, "Serial EPIRB Manual User"));
        protolist.add(new Protocol(8, "Serial PLB User"));
        protolist.add(new Protocol(9, "Aviation ELT User"));
        protolist.add(new Protocol(10, "National User"));
        protolist.add(new Protocol(11, "Test User"));
        protolist.add(new Protocol(12, "Orbitography User"));
        protolist.add(new Protocol(13, "Standard Location EPIRB MMSI"));
        protolist.add(new Protocol(14, "Standard Location ELT 24bit Address"));
        protolist.add(new Protocol(15, "Standard Location Serial ELT Designator"));
        protolist.add(new Protocol(16, "Standard Location Serial ELT"));
        protolist.add(new Protocol(17, "Standard Location Serial EPIRB"));
        protolist.add(new Protocol(18, "Standard Location Serial PLB"));
        protolist.add(new Protocol(19, "Standard Location Ship Security"));
        protolist.add(new Protocol(20, "Standard Location Test"));
        protolist.add(new Protocol(21, "Standard Location Unknown"));
        protolist.add(new Protocol(22, "National Location ELT"));
        protolist.add(new Protocol(23, "National Location EPIRB"));
        protolist.add(new Protocol(24, "National Location PLB"));
        protolist.add(new Protocol(25, "National Location Test"));
        protolist.add(new Protocol(26, "National Location Unknown"));
        protolist.add(new Protocol(27, "RLS Location ELT"));
        protolist.add(new Protocol(28, "RLS Location EPIRB"));
        protolist.add(new Protocol(29, "RLS Location MMSI (First EPIRB on Vessel)"));
        protolist.add(new Protocol(30, "RLS Location MMSI (Second EPIRB on Vessel)"));
        protolist.add(new Protocol(31, "RLS Location PLB"));
        protolist.add(new Protocol(32, "RLS Location Test"));
        protolist.add(new Protocol(33, "ELT(DT) Location 24bit Address"));
        protolist.add(new Protocol(34, "ELT(DT) Location Designator"));
        protolist.add(new Protocol(35, "ELT(DT) Location Serial"));
        protolist.add(new Protocol(36, "ELT(DT) Location Future Use"));
        protolist.add(new Protocol(37, "ELT(DT) Location Test"));
        protolist.add(new Protocol(38, "ELT(DT) Location Cancellation 24bit"));
        protolist.add(new Protocol(39, "ELT(DT) Location Cancellation Designator"));
        protolist.add(new Protocol(40, "ELT(DT) Location Cancellation Serial"));
        protolist.add(new Protocol(41, "ELT(DT) Location Cancellation Future Use"));
        protolist.add(new Protocol(42, "ELT(DT) Location Cancellation Test"));
        return protolist;

    }

    /**
     * Plain id/name pair with public mutable fields; Test compares only Name.
     */
    public static class Protocol {

        public Protocol(int id, String name) {
            this.Id = id;
            this.Name = name;
        }

        public int Id;

        public String Name;
    }
}
