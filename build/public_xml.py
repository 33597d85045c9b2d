#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that the project's own R sources
(com.norrarix.bapp.R, androidx.recyclerview.R) name and the build defines at the id they give.
anim and attr are pinned at the mirror ids (attr 0x7f01<entry>, anim 0x7f04<entry>), which
swap_types.py exchanges after aapt. Reads the names the build defines from target/aapt/R.txt, so
run it after a build whenever resources are added or removed:  python3 build/public_xml.py"""
import re

SOURCES = ['src/main/java/com/norrarix/bapp/R.java', 'src/main/java/androidx/recyclerview/R.java']
MIRROR = {'anim': 0x04, 'attr': 0x01}

defined = set()
for line in open('target/aapt/R.txt'):
    kind, rtype, name = line.split()[:3]
    if kind == 'int':
        defined.add((rtype, name))

pins = {}
for source in SOURCES:
    rtype = None
    for line in open(source):
        m = re.search(r'class (\w+)', line)
        if m:
            rtype = m.group(1)
            continue
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and rtype != 'styleable' and (rtype, m.group(1)) in defined:
            value = int(m.group(2), 0)
            if rtype in MIRROR:
                value = (value & 0xFF00FFFF) | (MIRROR[rtype] << 16)
            pins[(rtype, m.group(1))] = value

with open('src/main/res/values/public.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/public_xml.py. -->\n<resources>\n')
    for (rtype, name), value in sorted(pins.items(), key=lambda p: p[1]):
        if rtype == 'id':
            f.write(f'    <item type="id" name="{name}"/>\n')
        if rtype == 'style':  # R names Theme.X as Theme_X
            name = name.replace('_', '.')
        f.write(f'    <public type="{rtype}" name="{name}" id="0x{value:08x}"/>\n')
    f.write('</resources>\n')
print(len(pins), 'pinned')
