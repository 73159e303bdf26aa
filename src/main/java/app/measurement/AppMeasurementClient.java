/*
 * Implements MeasurementApi on top of a MeasurementService. Event, property and identity calls go
 * to the event service captured once in the constructor. The exposure calls read the service's
 * clock when they run and pass that elapsed time to its exposure tracker. IDs come from the
 * service's id source. clearProperty asks the service for its event service again instead of using
 * the stored field.
 */
package app.measurement;

import checks.Checks;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import analytics.EventService;
import analytics.MeasurementService;

public final class AppMeasurementClient extends MeasurementClientBase
{
  public final EventService eventService;
  public final MeasurementService measurementService;

  public AppMeasurementClient(MeasurementService service)
  {
    // The base constructor ignores its argument.
    super(null);
    Checks.checkNotNull(service);
    this.measurementService = service;
    // Captured once, so later calls do not pick up a different event service returned by the
    // service afterwards.
    this.eventService = service.getEventService();
  }

  @Override
  public final void logEvent(String origin, String name, Bundle params)
  {
    this.eventService.logEvent(origin, name, params);
  }

  @Override
  public final void clearProperty(String name, String origin, Bundle params)
  {
    this.measurementService.getEventService().clearProperty(name, origin, params);
  }

  @Override
  public final List getProperties(String origin, String name)
  {
    return this.eventService.getProperties(origin, name);
  }

  @Override
  public final Map getPropertyMap(String origin, String name, boolean includeInternal)
  {
    return this.eventService.getPropertyMap(origin, name, includeInternal);
  }

  @Override
  public final void beginExposure(String name)
  {
    this.measurementService.getExposureTracker().beginExposure(name, this.measurementService.getClock().elapsedTime());
  }

  @Override
  public final int getMaxProperties(String origin)
  {
    this.eventService.validateOrigin(origin);
    // After the origin is passed to validateOrigin, the limit is always 25, whatever the origin.
    return 25;
  }

  @Override
  public final String getCurrentName()
  {
    return this.eventService.getCurrentName();
  }

  @Override
  public final String getCurrentClass()
  {
    return this.eventService.getCurrentClass();
  }

  @Override
  public final String getAppId()
  {
    return this.eventService.getAppId();
  }

  @Override
  public final String getInstanceId()
  {
    return this.eventService.getInstanceId();
  }

  @Override
  public final long generateId()
  {
    return this.measurementService.getIdSource().nextId();
  }

  @Override
  public final void endExposure(String name)
  {
    this.measurementService.getExposureTracker().endExposure(name, this.measurementService.getClock().elapsedTime());
  }

  @Override
  public final void setProperty(Bundle params)
  {
    this.eventService.setProperty(params);
  }
}
