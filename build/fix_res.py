#!/usr/bin/env python3
"""Rewrites copies of the AARs' res folders into what Debian's aapt v1 accepts:
<id name="x"/> becomes <item type="id" name="x"/>, format= leaves <attr name="android:..."> in
styleables, "@id/" references outside values become "@+id/" (aapt v1 has no forward references)."""
import os
import re
import sys

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)')
ANDROID_ATTR_FORMAT = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?')


def fix(root):
    for res in os.listdir(root):
        res_dir = os.path.join(root, res)
        for folder in sorted(os.listdir(res_dir)):
            path = os.path.join(res_dir, folder)
            for name in os.listdir(path):
                file = os.path.join(path, name)
                if not name.endswith('.xml'):
                    continue
                with open(file, encoding='utf-8') as f:
                    text = f.read()
                if folder.startswith('values'):
                    text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
                    text = ANDROID_ATTR_FORMAT.sub(r'<attr \1', text)
                else:
                    text = text.replace('="@id/', '="@+id/')
                with open(file, 'w', encoding='utf-8') as f:
                    f.write(text)


if __name__ == '__main__':
    fix(sys.argv[1])
