#!/usr/bin/env python3
"""Swaps resource type ids 0x01 and 0x04 of package 0x7f in the resource APK and the generated R
sources, once per build.

Debian's aapt v1 insists that attr is type 0x01, while the project's own R sources (kept as they
are) give anim at 0x7f01.... and attr at 0x7f04..... public.xml pins the mirror of those ids
(attr at 0x7f01<entry>, anim at 0x7f04<entry>); this step then exchanges the two type ids in
resources.arsc (type chunks, type names, bag parents, bag keys, references), in every compiled XML
(resource maps, attribute and text values) and in the R sources and R.txt. Running it twice would
undo it, so it refuses a table whose type 1 is already anim.

Usage: swap_types.py <resources.ap_> <generated R dir> <R.txt>
"""
import os
import re
import struct
import sys
import zipfile

RES_STRING_POOL = 0x0001
RES_TABLE = 0x0002
RES_XML = 0x0003
RES_XML_START_ELEMENT = 0x0102
RES_XML_CDATA = 0x0104
RES_XML_RESOURCE_MAP = 0x0180
RES_TABLE_PACKAGE = 0x0200
RES_TABLE_TYPE = 0x0201
RES_TABLE_TYPE_SPEC = 0x0202
REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute
NO_ENTRY = 0xFFFFFFFF
FLAG_COMPLEX = 0x0001


def swap_id(value):
    """Returns the id with package 0x7f type 0x01 and 0x04 exchanged; other values unchanged."""
    if value >> 16 == 0x7f01:
        return 0x7f040000 | (value & 0xFFFF)
    if value >> 16 == 0x7f04:
        return 0x7f010000 | (value & 0xFFFF)
    return value


def swap_u32(buf, pos):
    struct.pack_into('<I', buf, pos, swap_id(struct.unpack_from('<I', buf, pos)[0]))


def swap_res_value(buf, pos):
    """Res_value: size u16, res0 u8, dataType u8, data u32."""
    if buf[pos + 3] in REFERENCE_TYPES:
        swap_u32(buf, pos + 4)


def pool_string(buf, pool, index):
    """Reads string `index` of a UTF-8 or UTF-16 string pool chunk starting at `pool`."""
    header_size, = struct.unpack_from('<H', buf, pool + 2)
    count, _, flags, strings_start = struct.unpack_from('<IIII', buf, pool + 8)
    if index >= count:
        return None
    offset, = struct.unpack_from('<I', buf, pool + header_size + 4 * index)
    pos = pool + strings_start + offset
    if flags & 0x100:  # UTF-8: char count, then byte count, each 1 or 2 bytes
        for _ in range(2):
            length = buf[pos]
            pos += 1
            if length & 0x80:
                length = ((length & 0x7F) << 8) | buf[pos]
                pos += 1
        return bytes(buf[pos:pos + length]).decode('utf-8')
    length, = struct.unpack_from('<H', buf, pos)
    pos += 2
    if length & 0x8000:
        length = ((length & 0x7FFF) << 16) | struct.unpack_from('<H', buf, pos)[0]
        pos += 2
    return bytes(buf[pos:pos + 2 * length]).decode('utf-16-le')


def swap_pool_entries(buf, pool, a, b):
    header_size, = struct.unpack_from('<H', buf, pool + 2)
    pa, pb = pool + header_size + 4 * a, pool + header_size + 4 * b
    va, vb = struct.unpack_from('<I', buf, pa)[0], struct.unpack_from('<I', buf, pb)[0]
    struct.pack_into('<I', buf, pa, vb)
    struct.pack_into('<I', buf, pb, va)


def swap_type_chunk(buf, pos):
    """ResTable_type: entries of plain values and bags (ResTable_map_entry + ResTable_map[])."""
    header_size, = struct.unpack_from('<H', buf, pos + 2)
    entry_count, entries_start = struct.unpack_from('<II', buf, pos + 12)
    for i in range(entry_count):
        offset, = struct.unpack_from('<I', buf, pos + header_size + 4 * i)
        if offset == NO_ENTRY:
            continue
        entry = pos + entries_start + offset
        size, flags = struct.unpack_from('<HH', buf, entry)
        if flags & FLAG_COMPLEX:
            swap_u32(buf, entry + 8)  # parent
            count, = struct.unpack_from('<I', buf, entry + 12)
            item = entry + size
            for _ in range(count):
                swap_u32(buf, item)  # ResTable_map.name
                swap_res_value(buf, item + 4)
                item += 12
        else:
            swap_res_value(buf, entry + size)


def swap_table(data):
    buf = bytearray(data)
    kind, header_size, total = struct.unpack_from('<HHI', buf, 0)
    if kind != RES_TABLE:
        raise SystemExit('resources.arsc: not a resource table')
    pos = header_size
    while pos < total:
        kind, chunk_header, size = struct.unpack_from('<HHI', buf, pos)
        if kind == RES_TABLE_PACKAGE and struct.unpack_from('<I', buf, pos + 8)[0] == 0x7f:
            type_strings, = struct.unpack_from('<I', buf, pos + 8 + 4 + 256)
            pool = pos + type_strings
            if pool_string(buf, pool, 0) != 'attr' or pool_string(buf, pool, 3) != 'anim':
                raise SystemExit('resources.arsc: type 1 is not attr or type 4 is not anim; '
                                 'the swap has run already or public.xml pins other types')
            swap_pool_entries(buf, pool, 0, 3)
            inner = pos + chunk_header
            while inner < pos + size:
                ikind, _, isize = struct.unpack_from('<HHI', buf, inner)
                if ikind in (RES_TABLE_TYPE, RES_TABLE_TYPE_SPEC):
                    if buf[inner + 8] in (0x01, 0x04):
                        buf[inner + 8] ^= 0x05  # 1 <-> 4
                    if ikind == RES_TABLE_TYPE:
                        swap_type_chunk(buf, inner)
                inner += isize
        pos += size
    return bytes(buf)


def swap_xml(data):
    buf = bytearray(data)
    kind, header_size, total = struct.unpack_from('<HHI', buf, 0)
    if kind != RES_XML:
        return data
    pos = header_size
    while pos < total:
        kind, chunk_header, size = struct.unpack_from('<HHI', buf, pos)
        if kind == RES_XML_RESOURCE_MAP:
            for item in range(pos + chunk_header, pos + size, 4):
                swap_u32(buf, item)
        elif kind == RES_XML_START_ELEMENT:
            ext = pos + chunk_header
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                swap_res_value(buf, ext + attr_start + i * attr_size + 12)
        elif kind == RES_XML_CDATA:
            swap_res_value(buf, pos + chunk_header + 4)
        pos += size
    return bytes(buf)


def swap_apk(path):
    temp = path + '.tmp'
    with zipfile.ZipFile(path) as source, zipfile.ZipFile(temp, 'w') as target:
        for info in source.infolist():
            data = source.read(info)
            if info.filename == 'resources.arsc':
                data = swap_table(data)
            elif info.filename.endswith('.xml'):
                data = swap_xml(data)
            target.writestr(info, data, compress_type=info.compress_type)
    os.replace(temp, path)


HEX_ID = re.compile(r'0x7f0([14])([0-9a-fA-F]{4})')


def swap_text(path):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    text = HEX_ID.sub(lambda m: '0x7f0' + ('4' if m.group(1) == '1' else '1') + m.group(2), text)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def main(apk, r_dir, r_txt):
    swap_apk(apk)
    for folder, _, names in os.walk(r_dir):
        for name in names:
            if name == 'R.java':
                swap_text(os.path.join(folder, name))
    swap_text(r_txt)


if __name__ == '__main__':
    main(*sys.argv[1:4])
