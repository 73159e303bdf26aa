/*
 * Shared base for MeasurementApi clients; its constructor takes a byte array and ignores it.
 */
package app.measurement;

import analytics.MeasurementApi;

public abstract class MeasurementClientBase implements MeasurementApi
{

  public MeasurementClientBase(byte[] marker)
  {
  }
}
