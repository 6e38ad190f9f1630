package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * Handle parsing beacons of type User protocol.
 */
public abstract class UserBeacon extends Beacon {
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

    // getBurstResource can be overridden, so the value follows the concrete beacon type.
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
   * Decode the Aux Radio field.
   *
   * @return BeaconDataField with information about the type if auxiliary radio serviced provided by
   * the beacon.
   */
  protected BeaconDataField decodeAuxRadio() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_aux_radio_label);

    // Values 0-2 are named; any other value, however large, reads as "other".
    switch (mMessage.getAuxRadio()) {
      case 0:
        dataField.setStringResource(R.string.beacon_data_aux_radio_none);
        break;
      case 1:
        dataField.setStringResource(R.string.beacon_data_aux_radio_121Mhz);
        break;
      case 2:
        dataField.setStringResource(R.string.beacon_data_aux_radio_sart);
        break;
      default:
        dataField.setStringResource(R.string.beacon_data_aux_radio_other);
        break;
    }

    return dataField;
  }

  /**
   * Decode the Emergency field.
   *
   * @return BeaconDataField with information about the Emergency field.
   */
  protected BeaconDataField decodeEmergency() {
    BeaconDataField dataField = new BeaconDataField();

    /* emergency codes are decoded only if the emergency flag is set */
    if (mMessage.emergencySet()) {
      /* set the field label */
      dataField.setNameResource(R.string.beacon_data_emergency_label);

      // The labels follow four flags, 8 fire, 4 medical, 2 disabled and 1 spare, e.g. 13 = 8+4+1
      // is fire, medical, spare. The default covers 15 and anything larger.
      switch (mMessage.getEmergency()) {
        case 0:
          dataField.setStringResource(R.string.beacon_data_emergency_default);
          break;
        case 1:
          dataField.setStringResource(R.string.beacon_data_emergency_spare);
          break;
        case 2:
          dataField.setStringResource(R.string.beacon_data_emergency_disabled);
          break;
        case 3:
          dataField.setStringResource(R.string.beacon_data_emergency_disabled_spare);
          break;
        case 4:
          dataField.setStringResource(R.string.beacon_data_emergency_medical);
          break;
        case 5:
          dataField.setStringResource(R.string.beacon_data_emergency_medical_spare);
          break;
        case 6:
          dataField.setStringResource(R.string.beacon_data_emergency_medical_disabled);
          break;
        case 7:
          dataField.setStringResource(R.string.beacon_data_emergency_medical_disabled_spare);
          break;
        case 8:
          dataField.setStringResource(R.string.beacon_data_emergency_fire);
          break;
        case 9:
          dataField.setStringResource(R.string.beacon_data_emergency_fire_spare);
          break;
        case 10:
          dataField.setStringResource(R.string.beacon_data_emergency_fire_disabled);
          break;
        case 11:
          dataField.setStringResource(R.string.beacon_data_emergency_fire_disabled_spare);
          break;
        case 12:
          dataField.setStringResource(R.string.beacon_data_emergency_fire_medical);
          break;
        case 13:
          dataField.setStringResource(R.string.beacon_data_emergency_fire_medical_spare);
          break;
        case 14:
          dataField.setStringResource(R.string.beacon_data_emergency_fire_medical_disabled);
          break;
        default:
          dataField.setStringResource(R.string.beacon_data_emergency_fire_medical_disabled_spare);
          break;
      }
    } else {
      /* national use emergency field */
      dataField.setNameResource(R.string.beacon_data_national_emergency_label);
      // Without the emergency flag the same bits are shown as a plain number under the national
      // label.
      dataField.setInteger(mMessage.getEmergency());
    }

    return dataField;
  }

  /**
   * Decode the Emergency field using the maritime emergency codes.
   *
   * @return BeaconDataField with information about the Emergency field.
   */
  protected BeaconDataField decodeMaritimeEmergency() {
    BeaconDataField dataField = new BeaconDataField();

    /* emergency codes are decoded only if the emergency flag is set */
    if (mMessage.emergencySet()) {
      /* set the field label */
      dataField.setNameResource(R.string.beacon_data_emergency_label);

      // Codes 0-8 are named; 9 and above all read as spare.
      switch (mMessage.getMarineEmergency()) {
        case 0:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_unspecified);
          break;
        case 1:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_fire);
          break;
        case 2:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_flooding);
          break;
        case 3:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_collision);
          break;
        case 4:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_grounding);
          break;
        case 5:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_listing);
          break;
        case 6:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_sinking);
          break;
        case 7:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_adrift);
          break;
        case 8:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_abandoning);
          break;
        default:
          dataField.setStringResource(R.string.beacon_data_marine_emergency_spare);
          break;
      }
    } else {
      /* national use emergency field */
      dataField.setNameResource(R.string.beacon_data_national_emergency_label);
      // Without the flag the raw marine code is shown under the national label.
      dataField.setInteger(mMessage.getMarineEmergency());
    }

    return dataField;
  }

  /**
   * Decode the Activation field. This is not present in long burst messages.
   *
   * @return BeaconDataField with information about the activation field.
   */
  protected BeaconDataField decodeActiviation() {
    // For long bursts an empty field with no label is returned.
    BeaconDataField dataField = new BeaconDataField();

    /* not present in long burst messages */
    if (!mMessage.longBurst()) {
      /* set the field title */
      dataField.setNameResource(R.string.beacon_data_activation_label);

      /* set field value */
      if (mMessage.automaticActivation()) {
        dataField.setStringResource(R.string.beacon_data_activation_automatic);
      } else {
        dataField.setStringResource(R.string.beacon_data_activation_manual);
      }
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

    if (mMessage.internalPosition()) {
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
    /* Unknown location if bit field is 0x7F0 */
    return mMessage.longBurst() && mMessage.getMessageInt(108, 119) != 0x07F0;
  }

  /**
   * Decode the latitude.
   *
   * @return BeaconDataField with information about the latitude value.
   */
  protected BeaconDataField decodeLatitude() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_latitude_label);

    // Validity also requires a long burst, so short bursts always yield null. Bits 116-119 count
    // fifteenths: 45 with 6 gives 45 + 6/15 = 45.4.
    if (validLatitude()) {
      /*
       * calculate the latitude. bits 109-115 are whole degrees, bits 116-119 are in units of
       * 1/15 degree.
       */
      double latitude = mMessage.getMessageInt(109, 115)
                             + (mMessage.getMessageInt(116, 119) / 15.0);

      /* check for south latitude: bit 108==1 means south */
      if (mMessage.testMessageBitSet(108)) {
        // The sign is taken from bit 108, which lies outside the magnitude bits 109-119.
        latitude = -1 * latitude;
      }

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
    /* Unknown location if bit field is 0xFF0 */
    return mMessage.longBurst() && mMessage.getMessageInt(120, 132) != 0x0FF0;
  }

  /**
   * Decode the Longitude.
   *
   * @return BeaconDataField with information about the longitude value.
   */
  protected BeaconDataField decodeLongitude() {
    BeaconDataField dataField = new BeaconDataField();

    /* set the field label */
    dataField.setNameResource(R.string.beacon_data_longitude_label);

    // Like latitude, null unless long burst. Eight degree bits give 0-255, and 120 with 9 gives
    // 120.6.
    if (validLongitude()) {
      /*
       * calculate the longitude. bits 121-128 are whole degrees, bits 129-132 are in units of
       * 1/15 degree.
       */
      double longitude = mMessage.getMessageInt(121, 128)
                             + (mMessage.getMessageInt(129, 132) / 15.0);

      /* check for west longitude: bit 120==1 means west */
      if (mMessage.testMessageBitSet(120)) {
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
    // Here the sum comes straight from the message, with no bits forced first.
    dataField.setString(mMessage.getHex15Sum());
    return dataField;
  }

}
