package com.google.android.gms.maps.internal;

import android.graphics.Point;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RuntimeRemoteException;
// the library's marker and polyline interfaces (not this package's zzt, a camera listener)
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzz;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Stand-in for the map renderer of the Google Play services app, which Robolectric lacks. The maps
 * library (play-services-maps 17.0.0) loads this class by name from the context that
 * playservices.ShadowGooglePlayServicesUtilLight hands it and talks to it only through its
 * internal interfaces, answered here by java.lang.reflect.Proxy objects. A map keeps its camera,
 * map type, my-location flag, UI settings, listeners, markers and polylines, and projects points
 * with Web Mercator around the camera target; nothing is drawn. onMapReady, camera changes and
 * CancelableCallback.onFinish are posted on the main looper: tests idle it. {@link #lastMap()}
 * gives a test the last map made, to do what a user does on it.
 */
public class CreatorImpl extends Binder {

    private static MapState lastMap;

    public CreatorImpl() {
        attachInterface(proxy(zze.class, (self, method, args) -> {
            switch (method.getName()) {
                case "zzc": // newMapFragmentDelegate
                    lastMap = new MapState();
                    return lastMap.fragment;
                case "zze": // newCameraUpdateFactoryDelegate
                    return proxy(ICameraUpdateFactoryDelegate.class,
                            (p, m, a) -> ObjectWrapper.wrap(cameraUpdate(m.getName(), a)));
                case "zzf": // newBitmapDescriptorFactoryDelegate: a descriptor keeps what it is made from
                    return proxy(com.google.android.gms.internal.maps.zze.class,
                            (p, m, a) -> ObjectWrapper.wrap(a == null ? "defaultMarker" : a[0]));
                default:
                    return null;
            }
        }), "com.google.android.gms.maps.internal.ICreator");
    }

    /** The map of the last SupportMapFragment created. */
    public static MapState lastMap() {
        return lastMap;
    }

    private static UnaryOperator<CameraPosition> cameraUpdate(String name, Object[] a) {
        switch (name) {
            case "newCameraPosition":
                return c -> (CameraPosition) a[0];
            case "newLatLng":
                return c -> new CameraPosition((LatLng) a[0], c.zoom, c.tilt, c.bearing);
            case "newLatLngZoom":
                return c -> new CameraPosition((LatLng) a[0], (Float) a[1], c.tilt, c.bearing);
            case "newLatLngBounds":
            case "newLatLngBoundsWithSize": // centred on the bounds; the zoom stays
                return c -> new CameraPosition(((LatLngBounds) a[0]).getCenter(), c.zoom, c.tilt, c.bearing);
            case "zoomTo":
                return c -> new CameraPosition(c.target, (Float) a[0], c.tilt, c.bearing);
            default: // zoomIn, zoomOut, zoomBy, scrollBy: the app calls none
                return c -> c;
        }
    }

    /** One map: what the app set on it, and what a user does on it. */
    public static final class MapState implements InvocationHandler {
        final IGoogleMapDelegate delegate = proxy(IGoogleMapDelegate.class, this);
        final IMapFragmentDelegate fragment = proxy(IMapFragmentDelegate.class, this::fragment);
        /** Map type, my-location flag, listeners and the rest that the app sets, by setter name. */
        private final Map<String, Object> values = new HashMap<>();
        private final Map<String, Object> uiSettings = new HashMap<>();
        private final Map<String, Shape> shapes = new LinkedHashMap<>();
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
        private View view;
        private int nextId;

        MapState() {
            values.put("MapType", GoogleMap.MAP_TYPE_NORMAL);
        }

        /** The markers on the map, as the app's own Marker objects see them. */
        public List<Marker> markers() {
            List<Marker> markers = new ArrayList<>();
            for (Shape shape : shapes.values()) {
                if (shape.proxy instanceof zzt) markers.add(new Marker((zzt) shape.proxy));
            }
            return markers;
        }

        public List<Polyline> polylines() {
            List<Polyline> polylines = new ArrayList<>();
            for (Shape shape : shapes.values()) {
                if (shape.proxy instanceof zzz) polylines.add(new Polyline((zzz) shape.proxy));
            }
            return polylines;
        }

        /**
         * What a marker or polyline keeps that the library hands no getter for: "Icon" (what its
         * BitmapDescriptor was made from: a resource id, a Bitmap or "defaultMarker"), "AnchorU",
         * "AnchorV", "InfoWindow" (the info window adapter's view while the window is shown).
         */
        public Object value(String id, String name) {
            return shapes.get(id).values.get(name);
        }

        /** A tap on a marker: the marker-click listener, or else the marker's info window opens. */
        public void clickMarker(Marker marker) {
            zzt tapped = (zzt) shapes.get(marker.getId()).proxy;
            zzar listener = (zzar) values.get("OnMarkerClickListener");
            call(() -> {
                if (listener == null || !listener.zza(tapped)) tapped.showInfoWindow();
            });
        }

        /** A long press and drag of a draggable marker to another place. */
        public void dragMarker(Marker marker, LatLng to) {
            zzt dragged = (zzt) shapes.get(marker.getId()).proxy;
            zzat listener = (zzat) values.get("OnMarkerDragListener");
            if (!marker.isDraggable()) return;
            call(() -> {
                if (listener != null) listener.zzb(dragged); // onMarkerDragStart
                dragged.setPosition(to);
                if (listener != null) {
                    listener.zzd(dragged); // onMarkerDrag
                    listener.zzc(dragged); // onMarkerDragEnd
                }
            });
        }

        public void clickInfoWindow(Marker marker) {
            zzt tapped = (zzt) shapes.get(marker.getId()).proxy;
            zzab listener = (zzab) values.get("OnInfoWindowClickListener");
            if (listener != null) call(() -> listener.zze(tapped));
        }

        private Object fragment(Object self, Method method, Object[] args) throws RemoteException {
            switch (method.getName()) {
                case "onCreateView":
                    LayoutInflater inflater = (LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    view = new FrameLayout(inflater.getContext());
                    return ObjectWrapper.wrap(view);
                case "getMap":
                    return delegate;
                case "getMapAsync":
                    return invoke(delegate, method, args);
                case "isReady":
                    return true;
                default:
                    return null;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object self, Method method, Object[] args) throws RemoteException {
            switch (method.getName()) {
                case "getMapAsync":
                    zzap ready = (zzap) args[0];
                    post(() -> ready.zza(delegate));
                    return null;
                case "getCameraPosition":
                    return camera;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    camera = ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) args[0])).apply(camera);
                    CameraPosition moved = camera;
                    zzc finished = args[args.length - 1] instanceof zzc ? (zzc) args[args.length - 1] : null;
                    post(() -> {
                        zzl change = (zzl) values.get("OnCameraChangeListener");
                        zzn idle = (zzn) values.get("OnCameraIdleListener");
                        if (change != null) change.onCameraChange(moved);
                        if (idle != null) idle.onCameraIdle();
                        if (finished != null) finished.onFinish();
                    });
                    return null;
                case "addMarker":
                    return new Shape("m", args[0], zzt.class).proxy;
                case "addPolyline":
                    return new Shape("pl", args[0], zzz.class).proxy;
                case "clear":
                    shapes.clear();
                    return null;
                case "getUiSettings":
                    return proxy(IUiSettingsDelegate.class, (p, m, a) -> {
                        if (m.getName().equals("setAllGesturesEnabled")) {
                            for (String gesture : new String[]{"Scroll", "Zoom", "Tilt", "Rotate"}) {
                                uiSettings.put(gesture + "GesturesEnabled", a[0]);
                            }
                        }
                        return keep(uiSettings, m.getName(), a);
                    });
                case "getProjection":
                    return proxy(IProjectionDelegate.class, (p, m, a) -> m.getName().equals("toScreenLocation")
                            ? ObjectWrapper.wrap(toScreenLocation((LatLng) a[0])) : null);
                default:
                    return keep(values, method.getName(), args);
            }
        }

        /** Web Mercator, the camera target at the middle of the map's view, north up. */
        private Point toScreenLocation(LatLng point) {
            double size = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
            double[] at = world(point, size);
            double[] middle = world(camera.target, size);
            return new Point((int) Math.round(view.getWidth() / 2.0 + at[0] - middle[0]),
                    (int) Math.round(view.getHeight() / 2.0 + at[1] - middle[1]));
        }

        private static double[] world(LatLng point, double size) {
            double sin = Math.sin(Math.toRadians(point.latitude));
            return new double[]{(point.longitude + 180) / 360 * size,
                    (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
        }

        private View infoWindow(zzt marker) throws RemoteException {
            zzh adapter = (zzh) values.get("InfoWindowAdapter");
            if (adapter == null) return null;
            View window = (View) ObjectWrapper.unwrap(adapter.zzh(marker)); // getInfoWindow
            return window != null ? window : (View) ObjectWrapper.unwrap(adapter.zzi(marker)); // getInfoContents
        }

        /** A marker or polyline: it keeps what its options and later setters gave it. */
        private final class Shape implements InvocationHandler {
            final Map<String, Object> values = new HashMap<>();
            final IInterface proxy;

            Shape(String idPrefix, Object options, Class<? extends IInterface> type) {
                for (Method getter : options.getClass().getDeclaredMethods()) {
                    String key = key(getter.getName());
                    int modifiers = getter.getModifiers();
                    if (key == null || getter.getParameterCount() > 0 || !Modifier.isPublic(modifiers)
                            || Modifier.isStatic(modifiers)) continue;
                    try {
                        Object value = getter.invoke(options);
                        values.put(key, value instanceof BitmapDescriptor
                                ? ObjectWrapper.unwrap(((BitmapDescriptor) value).zzb()) : value);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
                values.put("Id", idPrefix + nextId++);
                proxy = proxy(type, this);
                shapes.put((String) values.get("Id"), this);
            }

            @Override
            public Object invoke(Object self, Method method, Object[] args) throws RemoteException {
                switch (method.getName()) {
                    case "remove":
                        shapes.remove(values.get("Id"));
                        return null;
                    case "zzg": // Marker.setIcon
                        values.put("Icon", ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                        return null;
                    case "zze": // setTag
                        values.put("Tag", ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                        return null;
                    case "zzk": // getTag
                        return ObjectWrapper.wrap(values.get("Tag"));
                    case "zzj":
                    case "zzb": // hashCode, equals
                        return args == null ? System.identityHashCode(self) : self == args[0];
                    case "showInfoWindow":
                        values.put("InfoWindow", infoWindow((zzt) self));
                        return null;
                    case "hideInfoWindow":
                        values.remove("InfoWindow");
                        return null;
                    case "isInfoWindowShown":
                        return values.containsKey("InfoWindow");
                    default:
                        return keep(values, method.getName(), args);
                }
            }
        }
    }

    /** setX(v) keeps v as X (setX(u, v) as XU and XV); getX() and isX() give it back. */
    private static Object keep(Map<String, Object> values, String name, Object[] args) {
        String key = key(name);
        if (key == null) return null;
        if (name.startsWith("set") && args != null && args.length == 1) {
            values.put(key, args[0]);
        } else if (name.startsWith("set") && args != null && args.length == 2) {
            values.put(key + "U", args[0]);
            values.put(key + "V", args[1]);
        } else if (args == null) {
            return values.get(key);
        }
        return null;
    }

    private static String key(String name) {
        if (name.startsWith("is")) return name.substring(2);
        return name.startsWith("get") || name.startsWith("set") ? name.substring(3) : null;
    }

    private interface Remote {
        void run() throws RemoteException;
    }

    private static void call(Remote remote) {
        try {
            remote.run();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    private static void post(Remote remote) {
        new Handler(Looper.getMainLooper()).post(() -> call(remote));
    }

    /** A Proxy of one of the library's interfaces; what the handler leaves out answers 0, false or null. */
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (self == args[0])
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(self) : type.getName();
            }
            Object result = handler.invoke(self, method, args);
            Class<?> returns = method.getReturnType();
            return result == null && returns.isPrimitive() && returns != void.class
                    ? Array.get(Array.newInstance(returns, 1), 0) : result;
        }));
    }
}
