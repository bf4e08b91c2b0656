// Stand-in for the logger factory that the RTC screens use (not served).
package q.f;

public class d_2 {
    public static c_2 i(Class<?> cls) {
        return new c_2(cls.getSimpleName());
    }
}
