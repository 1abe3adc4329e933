/*
 * Drives a job screen through its statuses by dragging its SeekBar slider with synthetic touch
 * events, while phone moves the simulated location and the booking record and relay messages on
 * the test backend are checked. slide lays the bar out 1000 pixels wide so a drag reaches a known
 * share of the track. A half drag snaps back and changes nothing, while drags to 0.9 or the end
 * advance the status. Location fixes given between job start and completion appear in the route
 * and distance stored on completion, and a location with no known address still completes the job
 * with an empty drop text.
 */
package com.app.youtowdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.app.utility.MyService;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** A job in ArrivedActivity, moved by the slider from on the way to completed. */
public class JobProgressTest extends JobTestBase {

    /** The driver drags the slider from its start to this share of its width and lets go. */
    static void slide(ArrivedActivity job, float share) {
        // Measuring and laying out give the bar a real size; otherwise touches would land on a
        // view of zero width.
        SeekBar bar = job.findViewById(R.id.slider);
        bar.measure(0, 0);
        bar.layout(0, 0, 1000, 60);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), 30, 0));
        // The target x is the share of the track between the paddings; with no padding, 0.9 gives
        // x = 900.
        float x = bar.getPaddingLeft() + share * (1000 - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 30, 0));
    }

    @Test
    public void jobMovesFromOnTheWayToTheInvoice() {
        ArrivedActivity job = job("bea@tow.example", "bea123", "NS-201");
        service(MyService.class);
        assertEquals("Pier 39, San Francisco, CA 94133", text(job, R.id.tv_passengerfulladdress));
        // Half way is not enough: the bar goes back to 0 and the status stays 6.
        slide(job, 0.5f);
        waitUntil(() -> true);
        assertEquals(0, ((SeekBar) job.findViewById(R.id.slider)).getProgress());
        assertEquals("6", server.backend().booking("1002").get("status"));
        slide(job, 0.9f);
        waitUntil(() -> "7".equals(server.backend().booking("1002").get("status")) && text(job, R.id.tv_status).equals("Arrived"));
        // The phone is moved before the next 0.9 slide, which starts the job.
        phone(37.7700, -122.4190);
        slide(job, 0.9f);
        waitUntil(() -> "8".equals(server.backend().booking("1002").get("status")) && text(job, R.id.tv_status).equals("Job started"));
        // These two fixes during the job become route9 and a distance of about 1.0, checked after
        // completion.
        phone(37.7749, -122.4194);
        waitUntil(() -> true);
        phone(37.7790, -122.4193);
        waitUntil(() -> true);
        slide(job, 1f);
        InvoiceActivity1 invoice = next(next(job, MainActivity.class), InvoiceActivity1.class);
        Map<String, Object> b = server.backend().booking("1002");
        assertEquals("11", b.get("status"));
        assertEquals("1200 Market St, San Francisco, CA 94102", b.get("drop"));
        assertEquals(1.0, Double.parseDouble((String) b.get("dist")), 0.01);
        assertEquals("[\"37.7749,-122.4194\",\"37.779,-122.4193\"]", b.get("route9"));
        List<String> sent = server.relay().messages("c_202");
        // Exactly two relay messages, for 7 and then 8.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).contains("\"a\":\"7\"") && sent.get(1).contains("\"a\":\"8\""));
    }

    @Test
    public void jobFarFromAnyKnownAddressIsCompletedToo() {
        ArrivedActivity job = job("dana@tow.example", "dana123", "MB-401");
        service(MyService.class);
        phone(38.5, -121.5); // no address known near here, to either geocoder
        waitUntil(() -> true);
        slide(job, 1f);
        next(next(job, MainActivity.class), InvoiceActivity1.class);
        // With no address found the drop text is empty, but the latitude is still stored.
        assertEquals("", server.backend().booking("1004").get("drop"));
        assertEquals("38.5", server.backend().booking("1004").get("dropLt"));
    }
}
