package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * Handle parsing beacons of type Unmodulated.
 */
public class UnmodulatedBeacon extends Beacon {
  /**
   * Constructor.
   */
  public UnmodulatedBeacon() {
    super();
  }

  /**
   * Decides if beacon is an ELT. We know when it is not an ELT.
   *
   * @return true if beacon is ELT, false otherwise.
   */
  @Override
  public boolean isELT() {
    /* It is not an ELT */
    return false;
  }

  /**
   * Return short description of the beacon ident.
   *
   * @param identType short ident or long ident. Not used.
   * @return A BeaconDataField with description of the ident.
   */
  @Override
  public BeaconDataField getBeaconIdent(final IdentType identType) {
    // With no message to decode, the ident shows the burst mode for either ident type, and callers
    // still get a labelled, non-null field.
    BeaconDataField dataField = new BeaconDataField();
    /* display the beacon burst mode */
    dataField.setNameResource(R.string.beacon_data_burst_mode_label);
    dataField.setStringResource(R.string.beacon_data_burst_mode_unmodulated_cw);
    return dataField;
  }

  /**
   * Return resource ID to describe the transmission mode.
   *
   * @return int resource ID.
   */
  @Override
  public int getBurstResource() {
    // This is the same resource the ident shows, so both name the same mode.
    return R.string.beacon_data_burst_mode_unmodulated_cw;
  }

  /**
   * Return the 15 hex message sum.
   *
   * @return String with the 15 hex message sum for the beacon.
   */
  @Override
  public String getHex15String() {
    /* Unmodulated beacon, no message available */
    return null;
  }

  /**
   * Return the 23 hex message sum.
   *
   * @return String with the 23 hex message sum for the beacon.
   */
  @Override
  public String getHex23String() {
    /* Unmodulated beacon, no message available */
    return null;
  }

  /**
   * Return the full hex string.
   *
   * @return Full Hex string.
   */
  @Override
  public String getFullHexString() {
    /* No hex code, unmodulated beacon */
    return null;
  }


  /**
   * Return the full binary string.
   *
   * @return Full binary string.
   */
  @Override
  public String getFullBinaryString() {
    /* No hex code, unmodulated beacon */
    return null;
  }

  /**
   * Return the protocol fields to display on the message details page.
   *
   * @return BeaconMessageField[] containing an array of message fields
   */
  @Override
  public BeaconDataField[] getBeaconDataFields() {
    /* no protocol information to return */
    return new BeaconDataField[0];
  }

  /**
   * Return the protocol description string resource description.
   *
   * @return Protocol description string resource.
   */
  @Override
  public int getProtocolDescriptionId() {
    // The description is fixed, since no message content exists to pick a protocol.
    return R.string.beacon_protocol_description_unmodulated;
  }
}
