package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * Handle parsing beacons of type User protocol with 406 MHZ test country code.
 */
public class TestUserBeacon extends UserBeacon {
  /**
   * Return short version of beacon ident.
   *
   * @param identType IdentType return long ident or short ident.
   * @return A BeaconDataField with description of the ident.
   */
  @Override
  public BeaconDataField getBeaconIdent(final IdentType identType) {
    BeaconDataField bfield = decodeNationalNumber();

    /* set short version ident label */
    if (identType == IdentType.SHORT) {
      // Only the label changes for the short ident; the value stays the 46-bit national number.
      bfield.setNameResource(R.string.beacon_ident_national_short);
    }

    return bfield;
  }

  /**
   * Return the protocol fields to display on the message details page.
   *
   * @return BeaconMessageField[] containing an array of message fields
   */
  @Override
  public BeaconDataField[] getBeaconDataFields() {
    BeaconDataField[] fields = new BeaconDataField[9];

    fields[0] = decodeHex15Sum();
    fields[1] = decodeCountryCode();
    fields[2] = decodeNationalNumber();
    fields[3] = decodeNationalBaudot();

    // Slots 4-6 are always filled, so the array holds no nulls. A truncated long burst shows the
    // position source with blank coordinates, and a short burst shows emergency and activation
    // instead.
    if (mMessage.longBurst()) {
      fields[4] = decodePositionSource();
      fields[5] = decodeLatitude();
      fields[6] = decodeLongitude();
    } else if (mMessage.truncatedLongBurst()) {
      fields[4] = decodePositionSource();
      fields[5] = new BeaconDataField();
      fields[6] = new BeaconDataField();
    } else {
      fields[4] = decodeEmergency();
      fields[5] = decodeActiviation();
      fields[6] = new BeaconDataField();
    }

    fields[7] = decodeFullHex();
    fields[8] = decodeBurstMode();

    return fields;
  }

  /**
   * Decode and return description of the latitude or longitude.
   *
   * @param fieldType FieldType.POSITION_LATITUDE or FieldType.POSITION_LONGITUDE.
   * @return A BeaconDataField with description of the location.
   */
  @Override
  public BeaconDataField getBeaconDataField(final FieldType fieldType) {
    /* position is only available in long burst messages */
    if (mMessage.longBurst()) {
      // Truncated long bursts get null here even though their data fields include a position
      // source.
      if (fieldType == FieldType.POSITION_LATITUDE) {
        return decodeLatitude();
      } else if (fieldType == FieldType.POSITION_LONGITUDE) {
        return decodeLongitude();
      }
    }
    return null;
  }

  /**
   * Decodes the National Number as a decimal number.
   *
   * @return BeaconDataField: National Number in decimal.
   */
  private BeaconDataField decodeNationalNumber() {
    // Bits 40-85 span 46 bits, more than an int holds, so the value is stored with setLong.
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_national_number_label);

    /* set type as long */
    dataField.setLong(mMessage.getMessageInt(40, 85));

    return dataField;
  }

  /**
   * Decode the National Baudot field. This field is only present if the leading Baudot
   * characters match one of the expected prefixes.
   *
   * @return BeaconDataField with information about the National Baudot field.
   */
  private BeaconDataField decodeNationalBaudot() {
    // Bits 40-81 hold seven 6-bit Baudot characters. If neither the two-character nor the
    // one-character prefix matches, the field is returned with neither label nor text.
    BeaconDataField dataField = new BeaconDataField();

    /* National Baudot field only valid if the leading characters match an expected prefix */
    if (((int) mMessage.getMessageInt(40, 51) == 3372)
          || ((int) mMessage.getMessageInt(40, 45)
              == 62)) {
      /* set the field label */
      dataField.setNameResource(R.string.beacon_data_national_baudot_label);

      /* decode and save the Baudot text */
      dataField.setString(mMessage.getMessageBaudot(40, 81, 6));
    }

    return dataField;
  }

  /**
   * Return the protocol description string resource description.
   *
   * @return Protocol description string resource.
   */
  @Override
  public int getProtocolDescriptionId() {
    return R.string.beacon_protocol_description_test_user;
  }
}
