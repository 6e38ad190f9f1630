package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * Handle parsing beacons of type STANDARD_LOCATION.
 */
public class StandardLocationBeacon extends Beacon {
  /**
   * The protocol type of the beacon message.
   */
  private BeaconProtocolType mProtocol= BeaconProtocolType.UNKNOWN;

  /**
   * Constructor.
   */
  public StandardLocationBeacon() {
    super();
  }

  /**
   * Return the 15 hex message sum.
   *
   * @return String with the 15 hex message sum for the beacon.
   */
  @Override
  public String getHex15String() {
    /* calculate the 15-hex sum */
    int[] bits = mMessage.getMessageBits(26, 85);

    /* force the defaulted bits in bytes 5 to 7 */
    bits[5]=(bits[5] & 0x000000e0) | 0x000f;
    // Byte 5 keeps only its top three bits, has its low four bits set and bit 4 cleared, and bytes
    // 6 and 7 are overwritten whole. Whatever the message carries there never reaches the 15-hex
    // sum.
    bits[6]=0x000000fb;
    bits[7]=0x000000ff;

    /* first pair is built specially */
    String valueHex = String.format("%X", bits[0]);

    /* consume the rest of the byte pairs */
    for (int index = 1; index < bits.length; index++) {
      // Later bytes are padded to two digits so each keeps its place, while the first uses "%X"
      // unpadded. A first value of 0x0A gives "A", but 0x0A later gives "0A".
      valueHex += String.format("%02X", bits[index]);
    }

    /* return the 15-hex string */
    return valueHex;
  }

  /**
   * Return the 23 hex message sum.
   *
   * @return String with the 23 hex message sum for the beacon.
   */
  @Override
  public String getHex23String() {
    /* calculate the 23-hex sum */

    // Fixed (1 bit) followed by message bits 31-40 (10 bits)
    String bits = "1" + mMessage.getBinaryString(31, 40);

    // Fixed (3 bits)
    bits = bits + "101";

    // Message bits 1-16 (16 bits)
    bits = bits + mMessage.getBinaryString(1, 16);

    // Message bits 17-30 (14 bits)
    bits = bits + mMessage.getBinaryString(17, 30);

    // Message bit 43 (1 bit)
    bits = bits + mMessage.getBinaryString(43, 43);

    // Message bits 91 to 137
    bits = bits + mMessage.getBinaryString(91, 137);

    // The built string is 1+10+3+16+14+1+47 = 92 bits, which is 23 hex digits. Message bits 41-42
    // and 44-90 are not part of it.
    return mMessage.calculateHex23Sum(bits);
  }

  /**
   * Set the message bits.
   *
   * @param hexstring The message hex string.
   */
  @Override
  public void setMessage(final String hexstring) {
    // mProtocol is read only after super has stored mMessage. Every decode switch keys on it, and
    // until a message is set it stays UNKNOWN.
    super.setMessage(hexstring);

    /* determine the protocol type based on the message */
    mProtocol = mMessage.getProtocolType();
  }

  /**
   * Set the message bits.
   *
   * @param msg The message to set.
   */
  @Override
  public void setMessage(final BeaconMessage msg) {
    // Same order as the hex-string overload: store first, then refresh mProtocol so decodes never
    // use the previous message's protocol.
    super.setMessage(msg);

    /* determine the protocol type based on the message */
    mProtocol = mMessage.getProtocolType();
  }

  /**
   * Return description of the beacon ident.
   *
   * @param identType IdentType return long ident or short ident.
   * @return A BeaconDataField with description of the beacon ident.
   */
  @Override
  public BeaconDataField getBeaconIdent(final IdentType identType) {
    // decodeStandardId already sets the long label. A short request only swaps the name, so SASS
    // and unknown protocols keep the long label.
    BeaconDataField dataField = decodeStandardId();

    /* set short version ident label */
    if (identType == IdentType.SHORT) {
      switch (mProtocol) {
        case STANDARD_LOCATION_ELT_24BIT:
          dataField.setNameResource(R.string.beacon_ident_24bit_short);
          break;
        case STANDARD_LOCATION_TEST:
          dataField.setNameResource(R.string.beacon_ident_bits_short);
          break;
        case STANDARD_LOCATION_PLB_SERIAL:
        case STANDARD_LOCATION_EPIRB_SERIAL:
        case STANDARD_LOCATION_ELT_SERIAL:
          dataField.setNameResource(R.string.beacon_ident_serial_short);
          break;
        case STANDARD_LOCATION_EPIRB_MMSI:
          dataField.setNameResource(R.string.beacon_ident_mmsi_short);
          break;
        case STANDARD_LOCATION_ELT_OP:
          dataField.setNameResource(R.string.beacon_ident_operator_short);
          break;
        default:
          break;
      }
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
    switch (mProtocol) {
      case STANDARD_LOCATION_ELT_24BIT:
        return R.string.beacon_protocol_description_elt_24bit_standard_location;
      case STANDARD_LOCATION_TEST:
        return R.string.beacon_protocol_description_test_standard_location;
      case STANDARD_LOCATION_PLB_SERIAL:
        return R.string.beacon_protocol_description_plb_serial_standard_location;
      case STANDARD_LOCATION_EPIRB_SERIAL:
        return R.string.beacon_protocol_description_epirb_serial_standard_location;
      case STANDARD_LOCATION_ELT_SERIAL:
        return R.string.beacon_protocol_description_elt_serial_standard_location;
      case STANDARD_LOCATION_ELT_OP:
        return R.string.beacon_protocol_description_elt_op_standard_location;
      case STANDARD_LOCATION_EPIRB_MMSI:
        return R.string.beacon_protocol_description_epirb_mmsi_standard_location;
      case STANDARD_LOCATION_SASS:
        return R.string.beacon_protocol_description_sass_standard_location;
      default:
        // Any protocol not listed, including UNKNOWN, falls back to the unknown description.
        return R.string.beacon_protocol_description_unknown_standard_location;
    }
  }

  /**
   * Return the protocol fields to display on the message details page.
   *
   * @return BeaconMessageField[] containing an array of message fields
   */
  @Override
  public BeaconDataField[] getBeaconDataFields() {
    // The array order is the display order. decodeHex23Sum is not among these eleven fields.
    BeaconDataField[] fields = new BeaconDataField[11];

    fields[0] = decodeHex15Sum();
    fields[1] = decodeCountryCode();
    fields[2] = decodeStandardId();
    fields[3] = decodeStandardField2();
    fields[4] = decodeDefaultBits();
    fields[5] = decodePositionSource();
    fields[6] = decodeAuxRadio();
    fields[7] = decodeLatitude();
    fields[8] = decodeLongitude();
    fields[9] = decodeFullHex();
    fields[10] = decodeBurstMode();

    return fields;
  }

  /**
   * Return the BeaconDataField describing the location.
   *
   * @param fieldType FieldType.POSITION_LATITUDE or FieldType.POSITION_LONGITUDE.
   * @return BeaconDataField describing the latitude or longitude of the beacon position.
   */
  @Override
  public BeaconDataField getBeaconDataField(final FieldType fieldType) {
    if (fieldType == FieldType.POSITION_LATITUDE) {
      return decodeLatitude();
    } else if (fieldType == FieldType.POSITION_LONGITUDE) {
      return decodeLongitude();
    } else {
      // Only latitude and longitude are served; any other field type gets null.
      return null;
    }
  }

  /**
   * Decode the full 144-bit hex message.
   *
   * @return BeaconDataField with information about the full 144-bit hex message.
   */
  protected BeaconDataField decodeFullHex() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_full_hex_label);

    /* re-create full hex string */
    dataField.setString(mMessage.toString());

    return dataField;
  }

  /**
   * Decode the beacon transmission mode.
   *
   * @return BeaconDataField with information about the beacon's burst mode.
   */
  protected BeaconDataField decodeBurstMode() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_burst_mode_label);

    dataField.setStringResource(getBurstResource());

    return dataField;
  }

  /**
   * Decode the country code.
   *
   * @return BeaconDataField with information about the country code.
   */
  protected BeaconDataField decodeCountryCode() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_country_code_label);

    /* set field contents */
    dataField.setCountryCode(mMessage.getCountryCode());

    return dataField;
  }

  /**
   * Decode the Standard location Id field.
   *
   * @return BeaconDataField with information about the ident.
   */
  protected BeaconDataField decodeStandardId() {
    BeaconDataField dataField = new BeaconDataField();

    switch (mProtocol) {
      // Bits 41-64 are shown in both hex and octal, e.g. 65 gives "41 (Hex) 101 (Octal)". The hex
      // part is unpadded.
      case STANDARD_LOCATION_ELT_24BIT:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_aircraft_24bit_address_label);
        /* set field contents */
        dataField.setString(String.format("%X",
                            mMessage.getMessageInt(41, 64)) + " (Hex) " +
                            Long.toOctalString(Long.parseLong(String.valueOf(mMessage.getMessageInt(41,
                                64)))) + " (Octal)");
        break;
      case STANDARD_LOCATION_TEST:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_standard_test_label);
        /* set field contents */
        dataField.setInteger((int) mMessage.getMessageInt(41, 64));
        break;
      // The three serial protocols share one layout: a 14-bit serial in bits 51-64, range 0 to
      // 16383.
      case STANDARD_LOCATION_PLB_SERIAL:
      case STANDARD_LOCATION_EPIRB_SERIAL:
      case STANDARD_LOCATION_ELT_SERIAL:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_serial_number_label);
        /* set field contents */
        dataField.setInteger((int) mMessage.getMessageInt(51, 64));
        break;
      // Bits 41-60 are 20 bits, at most 1048575. %06d pads small values, e.g. 1234 gives "001234",
      // and never truncates seven-digit ones.
      case STANDARD_LOCATION_EPIRB_MMSI:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_mmsi_label);
        /* set field contents */
        dataField.setString(String.format("%06d", mMessage.getMessageInt(41, 60)));
        break;
      // Bits 41-55 hold three 5-bit Baudot characters.
      case STANDARD_LOCATION_ELT_OP:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_aircraft_operator_label);
        /* set field contents */
        dataField.setString(mMessage.getMessageBaudot(41, 55, 5));
        break;
      // SASS reads the same bits with the same label and format as the MMSI case.
      case STANDARD_LOCATION_SASS:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_mmsi_label);
        /* set field contents */
        dataField.setString(String.format("%06d", mMessage.getMessageInt(41, 60)));
        break;
      // Unknown protocols get a field with neither label nor value.
      default:
        break;
    }

    return dataField;
  }

  /**
   * Decode the Standard location Second Id field.
   *
   * @return BeaconDataField with the type approval code, serial number, beacon number or
   * validation bits, depending on the protocol.
   */
  protected BeaconDataField decodeStandardField2() {
    BeaconDataField dataField = new BeaconDataField();

    switch (mProtocol) {
      case STANDARD_LOCATION_PLB_SERIAL:
      case STANDARD_LOCATION_EPIRB_SERIAL:
      case STANDARD_LOCATION_ELT_SERIAL:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_cs_approval_label);
        /* set field contents */
        dataField.setTacCode((int) mMessage.getMessageInt(41, 50));
        break;
      case STANDARD_LOCATION_ELT_OP:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_serial_number_label);
        /* set field contents */
        dataField.setInteger((int) mMessage.getMessageInt(56, 64));
        break;
      case STANDARD_LOCATION_EPIRB_MMSI:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_beacon_number_label);
        /* set field contents */
        dataField.setInteger((int) mMessage.getMessageInt(61, 64));
        break;
      // Only an all-zero value in bits 61-64 counts as default; any of the other fifteen values
      // reads as non-default.
      case STANDARD_LOCATION_SASS:
        /* set the field label */
        dataField.setNameResource(R.string.beacon_data_standard_sass_validation_bits_label);
        /* set field contents */
        if ((int) mMessage.getMessageInt(61, 64) == 0) {
          dataField.setStringResource(R.string.beacon_data_standard_default_validation_bits);
        } else {
          dataField.setStringResource(R.string.beacon_data_standard_nondefault_validation_bits);
        }
        break;
      default:
        // The 24-bit and test protocols have no second field, so an empty field is returned.
        break;
    }

    return dataField;
  }

  /**
   * Decode the state of defaulted standard location bits 107 to 110.
   *
   * @return BeaconDataField with information about standard location defaulted bits.
   */
  protected BeaconDataField decodeDefaultBits() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_standard_default_bits_label);

    // The four bits 107-110 must read exactly binary 1101; any other pattern is reported as
    // non-default.
    if (mMessage.getMessageInt(107, 110) == 0x0D) {
      dataField.setStringResource(R.string.beacon_data_standard_default_bits);
    } else {
      dataField.setStringResource(R.string.beacon_data_standard_nondefault_bits);
    }

    return dataField;
  }

  /**
   * Decode the Aux Radio field.
   *
   * @return BeaconDataField with information about the type if auxiliary radio serviced provided by
   * the beacon.
   */
  protected BeaconDataField decodeAuxRadio() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_aux_radio_label);

    if (mMessage.testMessageBitSet(112)) {
      dataField.setStringResource(R.string.beacon_data_aux_radio_121Mhz);
    } else {
      dataField.setStringResource(R.string.beacon_data_aux_radio_none);
    }

    return dataField;
  }

  /**
   * Decode the Position source field.
   *
   * @return BeaconDataField with information about the type if position source provided by the
   * beacon.
   */
  protected BeaconDataField decodePositionSource() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_position_source_label);

    if (mMessage.testMessageBitSet(111)) {
      dataField.setStringResource(R.string.beacon_data_position_source_internal);
    } else {
      dataField.setStringResource(R.string.beacon_data_position_source_external);
    }

    return dataField;
  }

  /**
   * Decide if the position is valid.
   *
   * @return True if a valid position was received.
   */
  protected boolean validLatitude() {
    /* if the latitude is 'encoded' as 1_1111_1111 then the degrees are unknown */
    if (mMessage.getMessageInt(65, 74) != 0x01FF) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Decode the Standard location latitude.
   *
   * @return BeaconDataField with information about the latitude value.
   */
  protected BeaconDataField decodeLatitude() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_latitude_label);

    if (validLatitude()) {
      /*
       * calculate the latitude. bits 66-74 are nine bits in units of 1/4 degree.
       */
      double latitude = (0.25 * mMessage.getMessageInt(66, 74));

      // Only long bursts carry the fine offset: up to 31 minutes plus 15 units of 4 seconds, with
      // bit 113 choosing add or subtract. For example, 37.5 with 10 min and 3 units, bit 113 set,
      // gives 37.5 + 612/3600 ≈ 37.67.
      if (mMessage.longBurst()) {
        if (mMessage.testMessageBitSet(113)) {
          /*
           * latitude is offset by (bits 114-118 = minutes) + (bits 119-122 =
           * 4 second units)
           */
          latitude = latitude + ((60 * mMessage.getMessageInt(114, 118)) +
                                 (4 * mMessage.getMessageInt(119, 122))) / 3600.0;
        } else {
          /*
           * latitude is decremented by (bits 114-118 = minutes) + (bits 119-122
           * = 4 second units)
           */
          latitude = latitude - ((60 * mMessage.getMessageInt(114, 118)) +
                                 (4 * mMessage.getMessageInt(119, 122))) / 3600.0;
        }
      } /* else... short burst - Latitude = 1/4 degrees only */

      /* check for south latitude: bit 65 == 1 means south */
      if (mMessage.testMessageBitSet(65)) {
        // The sign is applied after the offset, so bit 113 moves the magnitude in either
        // hemisphere.
        latitude = -1 * latitude;
      }

      // A null latitude marks an unknown position rather than zero.
      dataField.setLatitude(latitude);
    } else {
      /* invalid position */
      dataField.setLatitude(null);
    }

    return dataField;
  }

  /**
   * Decide if the position is valid.
   *
   * @return True if a valid position was received.
   */
  protected boolean validLongitude() {
    /* if the longitude is 'encoded' as 11_1111_1111 then the degrees are unknown */
    if (mMessage.getMessageInt(75, 85) != 0x03FF) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Decode the Standard location longitude.
   *
   * @return BeaconDataField with information about the longitude value.
   */
  protected BeaconDataField decodeLongitude() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_longitude_label);

    if (validLongitude()) {
      /*
       * calculate the longitude. bits 76-85 are ten bits in units of 1/4 degree.
       */
      double longitude = (0.25 * mMessage.getMessageInt(76, 85));

      // Same scheme as latitude, with bit 123 choosing the direction and bits 124-132 holding
      // minutes and 4-second units.
      if (mMessage.longBurst()) {
        if (mMessage.testMessageBitSet(123)) {
          /*
           * longitude is offset by (bits 124-128 = minutes) + (bits 129-132 = 4 second units)
           */
          longitude = longitude + ((60 * mMessage.getMessageInt(124, 128)) +
                                   (4 * mMessage.getMessageInt(129, 132))) / 3600.0;
        } else {
          /*
           * longitude is decremented by (bits 124-128 = minutes) + (bits 129-132
           * = 4 second units)
           */
          longitude = longitude - ((60 * mMessage.getMessageInt(124, 128)) +
                                   (4 * mMessage.getMessageInt(129, 132))) / 3600.0;
        }
      } /* else... short burst - longitude = 1/4 degrees only */

      /* check for west longitude: bit 75==1 means west */
      if (mMessage.testMessageBitSet(75)) {
        // Negated last, so the offset applies to the magnitude before the west sign.
        longitude = -1 * longitude;
      }

      dataField.setLongitude(longitude);
    } else {
      /* invalid position */
      dataField.setLongitude(null);
    }

    return dataField;
  }

  /**
   * Decode the Hex15 message sum field.
   *
   * @return BeaconDataField with the 15-hex message sum field.
   */
  protected BeaconDataField decodeHex15Sum() {
    BeaconDataField dataField = new BeaconDataField();
    dataField.setNameResource(R.string.beacon_data_hex15_sum_label);
    // The sum is computed from the string with forced defaulted bytes, not from the raw message.
    dataField.setString(mMessage.calculateHex15Sum(getHex15String()));
    return dataField;
  }

  /**
   * Decode the Hex23 message sum field.
   *
   * @return BeaconDataField with the 23-hex message sum field.
   */
  protected BeaconDataField decodeHex23Sum() {
    BeaconDataField dataField = new BeaconDataField();
    dataField.setNameResource(R.string.beacon_data_hex23_label);
    dataField.setString(mMessage.calculateHex15Sum(getHex23String()));
    return dataField;
  }

}
