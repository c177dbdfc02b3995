#!/usr/bin/env python3
"""Writes src/main/assets/simpletemplate.txt: for each photo count 1..9 a group "====<n>,11" of
layouts, each a list of cells "x,y,w,h" that tile the unit square. Every edge is chosen so that
x + w, added in Java float, lands exactly on the next cell's x (and on 1 at the far side), because
LayoutDataMaker sets the border flags by exact float compares."""
import struct
import sys


def f32(v):
    return struct.unpack('f', struct.pack('f', v))[0]


# Cut points of the unit interval into k equal parts, as the decimal strings that are written.
CUTS = {
    1: ['0', '1'],
    2: ['0', '0.5', '1'],
    3: ['0', '0.3333333', '0.6666667', '1'],
    4: ['0', '0.25', '0.5', '0.75', '1'],
}


def spans(k):
    """(start, length) strings for k equal parts; start + length equals the next cut in float."""
    cuts = CUTS[k]
    out = []
    for a, b in zip(cuts, cuts[1:]):
        fa, fb = f32(float(a)), f32(float(b))
        for digits in range(1, 10):
            w = ('%.' + str(digits) + 'f') % (fb - fa)
            if f32(fa + f32(float(w))) == fb:
                break
        else:
            raise SystemExit('no exact width from %s to %s' % (a, b))
        out.append((a, w.rstrip('0').rstrip('.') if '.' in w else w))
    return out


def cells(rows, columns_first=False):
    """rows: photos per row, top to bottom (or per column, left to right)."""
    result = []
    for (y, h), count in zip(spans(len(rows)), rows):
        for x, w in spans(count):
            result.append((y, x, h, w) if columns_first else (x, y, w, h))
    return result


LAYOUTS = {
    1: [cells([1])],
    2: [cells([2]), cells([1, 1])],
    3: [cells([1, 2]), cells([2, 1]), cells([3]), cells([1, 2], True)],
    4: [cells([2, 2]), cells([1, 3]), cells([3, 1]), cells([1, 3], True)],
    5: [cells([2, 3]), cells([3, 2]), cells([1, 4]), cells([2, 3], True)],
    6: [cells([3, 3]), cells([2, 2, 2]), cells([2, 4]), cells([3, 3], True)],
    7: [cells([3, 4]), cells([2, 3, 2]), cells([4, 3]), cells([3, 4], True)],
    8: [cells([4, 4]), cells([3, 2, 3]), cells([2, 2, 2, 2]), cells([4, 4], True)],
    9: [cells([3, 3, 3]), cells([2, 3, 4]), cells([4, 1, 4]), cells([2, 3, 4], True)],
}
# One photo fills the square, or sits in a frame.
LAYOUTS[1].append([('0.125', '0.125', '0.75', '0.75')])

lines = []
for n in range(1, 10):
    lines.append('====%d,11' % n)
    for i, layout in enumerate(LAYOUTS[n]):
        assert len(layout) == n, (n, i)
        lines.append('-%d%s' % (n, 'abcdefgh'[i]))
        lines.extend(','.join(c) for c in layout)
lines.append('====')
out = sys.argv[1] if len(sys.argv) > 1 else 'src/main/assets/simpletemplate.txt'
with open(out, 'w', encoding='ascii', newline='\n') as f:
    f.write('\n'.join(lines) + '\n')
