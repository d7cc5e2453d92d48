/*
 * Runs a stepwise scale animation around a pivot point. The public a(int, boolean, float, float)
 * records the new level in e.b and returns if it equals the previous one. Otherwise it sets the
 * start scale, step n and target m through the five-argument a, sets flags on e.a().d_2, calls
 * onAnimationStart and calls super.c(). Each a() step moves the static scale h by n and hands e
 * both h and a Matrix scaled about (f, g). b() calls onAnimationEnd and resets h and bg.k to 1
 * unless p is set.
 */
package com.amap.api.a;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.animation.Animation;

class ch_2 extends f {
    /**
     * Static, so every instance shares the current scale; b() resets it to 1.0.
     */
    static float h = 1.0f;
    private Animation.AnimationListener k;
    private float l;
    private boolean o;
    private float n;
    private float m;
    private boolean p = false;
    public b e;
    public float f;
    public float g;
    public int i = -1;
    public boolean j = false;

    public ch_2(b mapContext,
                Animation.AnimationListener listener) {
        super(160, 40);
        this.e = mapContext;
        k = listener;
    }

    @Override
    protected void a() {
        if (o)
            h += n;
        else
            h -= n;
        Matrix matrix = new Matrix();
        // Scales by h on both axes about the pivot (f, g) that the five-argument a stored.
        matrix.setScale(h, h, f, g);
        e.c(h);
        e.b(matrix);
    }

    @Override
    protected void b() {
        if (!p) {
            e.a().d_2.b_3 = false;
            // With j set, the shape at the pivot, and after onAnimationEnd the shape at half of
            // b_3.c() and b_3.d(), are each passed to e.a().h.
            if (j) {
                Point point = new Point((int) f, (int) g);
                ac shape = e.s().a((int) f, (int) g);
                e.a().h.j = e.a().h.a(shape);
                e.a().h.a(point);
                e.a().b_3.a(false, false);
            }
            e.D().c(i);
            k.onAnimationEnd(null);
            if (j) {
                Point point = new Point(e.a().b_3.c() / 2,
                        e.a().b_3.d() / 2);
                ac shape = e.s().a(
                        e.a().b_3.c() / 2,
                        e.a().b_3.d() / 2);
                e.a().h.j = e.a().h.a(shape);
                e.a().h.a(point);
                e.a().b_3.a(false, false);
            }
            e.e(0);
            h = 1.0f;
            bg.k = 1.0f;
            e.a().a(true);
        }
    }

    public void a(float startScale, int level, boolean zoomIn, float x, float y) {
        this.o = zoomIn;
        f = x;
        g = y;
        l = startScale;
        h = l;
        if (this.o) {
            // With startScale 1.0, zooming in aims at m = 2.0 and zooming out at m = 0.5; the
            // zoom-out step l * 0.5 * d / c is half the zoom-in step.
            n = l * d / c;
            m = l * 2.0f;
        } else {
            n = l * 0.5f * d / c;
            m = l * 0.5f;
        }
    }

    public void a(int level, boolean zoomIn, float x, float y) {
        // e.b keeps the previous and the current level, so a request for the level already set
        // returns before anything starts.
        e.b[0] = e.b[1];
        e.b[1] = level;
        if (e.b[0] == e.b[1])
            return;
        e.a().a(e.B());
        if (!f()) {
            // Resets c to 160, the value given to the superclass constructor, before c enters the
            // step formula.
            c = 160;
            a(e.H(), level, zoomIn, x, y);
            e.a().d_2.a(true);
            e.a().d_2.b_3 = true;
            k.onAnimationStart(null);
            super.c();
        } else {
            // p stays true across d() and the restart, so b() does nothing in that span; the new
            // run starts from m, the previous run's target scale.
            p = true;
            d();
            a(m, level, zoomIn, x, y);
            e.a().d_2.a(true);
            e.a().d_2.b_3 = true;
            k.onAnimationStart(null);
            super.c();
            p = false;
        }
    }
}
