/*
 * Stand-in for ksoap2's org.ksoap2.SoapFault (ksoap2 is not served by any registry here):
 * a SOAP 1.1 Fault element, with just the members this app and its SoapClient use.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
