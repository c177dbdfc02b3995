#!/usr/bin/env python3
"""Writes a plain placeholder PNG: one solid shape on a transparent ground.

Usage: placeholder_png.py OUT WIDTH HEIGHT SHAPE RRGGBB[AA]
SHAPE: rect (fills the image), square, circle, tall, wide (a centred shape with a margin).
"""
import struct
import sys
import zlib


def png(path, w, h, shape, color):
    r, g, b = int(color[0:2], 16), int(color[2:4], 16), int(color[4:6], 16)
    a = int(color[6:8], 16) if len(color) == 8 else 255
    m = max(1, min(w, h) // 8)
    rows = []
    for y in range(h):
        row = bytearray([0])
        for x in range(w):
            if shape == 'rect':
                inside = True
            elif shape == 'circle':
                cx, cy, rad = (w - 1) / 2, (h - 1) / 2, min(w, h) / 2 - m
                inside = (x - cx) ** 2 + (y - cy) ** 2 <= rad ** 2
            else:
                inside = m <= x < w - m and m <= y < h - m
            row += bytes([r, g, b, a]) if inside else b'\0\0\0\0'
        rows.append(bytes(row))

    def chunk(kind, data):
        c = struct.pack('>I', len(data)) + kind + data
        return c + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)

    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n')
        f.write(chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)))
        f.write(chunk(b'IDAT', zlib.compress(b''.join(rows), 9)))
        f.write(chunk(b'IEND', b''))


if __name__ == '__main__':
    out, w, h, shape, color = sys.argv[1:6]
    png(out, int(w), int(h), shape, color)
