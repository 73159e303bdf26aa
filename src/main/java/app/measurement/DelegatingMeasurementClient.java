/*
 * Implements MeasurementApi by passing every call and its arguments unchanged to the
 * MeasurementApi given to the constructor. It keeps no other state, so its behaviour is exactly
 * the delegate's.
 */
package app.measurement;

import checks.Checks;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import analytics.MeasurementApi;

public final class DelegatingMeasurementClient extends MeasurementClientBase
{
  public final MeasurementApi delegate;

  public DelegatingMeasurementClient(MeasurementApi api)
  {
    // The base constructor ignores its argument.
    super(null);
    Checks.checkNotNull(api);
    this.delegate = api;
  }

  @Override
  public final void logEvent(String origin, String name, Bundle params)
  {
    this.delegate.logEvent(origin, name, params);
  }

  @Override
  public final void clearProperty(String name, String origin, Bundle params)
  {
    this.delegate.clearProperty(name, origin, params);
  }

  @Override
  public final List getProperties(String origin, String name)
  {
    return this.delegate.getProperties(origin, name);
  }

  @Override
  public final Map getPropertyMap(String origin, String name, boolean includeInternal)
  {
    return this.delegate.getPropertyMap(origin, name, includeInternal);
  }

  @Override
  public final void beginExposure(String name)
  {
    this.delegate.beginExposure(name);
  }

  @Override
  public final int getMaxProperties(String origin)
  {
    return this.delegate.getMaxProperties(origin);
  }

  @Override
  public final String getCurrentName()
  {
    return this.delegate.getCurrentName();
  }

  @Override
  public final String getCurrentClass()
  {
    return this.delegate.getCurrentClass();
  }

  @Override
  public final String getAppId()
  {
    return this.delegate.getAppId();
  }

  @Override
  public final String getInstanceId()
  {
    return this.delegate.getInstanceId();
  }

  @Override
  public final long generateId()
  {
    return this.delegate.generateId();
  }

  @Override
  public final void endExposure(String name)
  {
    this.delegate.endExposure(name);
  }

  @Override
  public final void setProperty(Bundle params)
  {
    this.delegate.setProperty(params);
  }
}
