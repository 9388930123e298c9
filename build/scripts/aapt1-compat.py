#!/usr/bin/env python3
"""Rewrite AAR res/values*.xml that aapt2 accepts but Debian's aapt (aapt1, Android 10) rejects.

usage: aapt1-compat.py RES_DIR...      (edits in place; idempotent)

  <id name="x"/>                          -> <item type="id" name="x"/>   ("Found tag id where item is expected")
  <attr format="float" name="android:a"/> -> <attr name="android:a"/>     ("Attribute android:a has already been defined")
  duplicate <attr name="a"/> in one declare-styleable -> kept once
  "@id/x" in layout/menu/xml files       -> "@+id/x"   (aapt1 has no forward references to ids)
"""
import glob, os, re, sys

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ID_TAG_OPEN = re.compile(r'<id\s+name="([^"]+)"\s*>\s*</id>')
ATTR_TAG = re.compile(r'<attr\s[^>]*>')
FORMAT = re.compile(r'\s+format="[^"]*"')
STYLEABLE = re.compile(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR_REF = re.compile(r'<attr\s+name="([^"]+)"\s*/>')


def fix_android_attr(m):
    tag = m.group(0)
    return FORMAT.sub('', tag) if 'name="android:' in tag else tag


def dedupe_styleable(m):
    seen = set()

    def one(a):
        if a.group(1) in seen:
            return ''
        seen.add(a.group(1))
        return a.group(0)
    return m.group(1) + ATTR_REF.sub(one, m.group(2)) + m.group(3)


def fix(path):
    s = open(path, encoding='utf-8').read()
    t = ID_TAG.sub(r'<item type="id" name="\1"/>', s)
    t = ID_TAG_OPEN.sub(r'<item type="id" name="\1"/>', t)
    t = ATTR_TAG.sub(fix_android_attr, t)
    t = STYLEABLE.sub(dedupe_styleable, t)
    if t != s:
        open(path, 'w', encoding='utf-8').write(t)
        return 1
    return 0


def fix_ids(path):
    s = open(path, encoding='utf-8', errors='surrogateescape').read()
    t = s.replace('"@id/', '"@+id/')
    if t != s:
        open(path, 'w', encoding='utf-8', errors='surrogateescape').write(t)
        return 1
    return 0


n = 0
for res in sys.argv[1:]:
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        n += fix(f)
    for kind in ('layout', 'menu', 'xml'):
        for f in glob.glob(os.path.join(res, kind + '*', '*.xml')):
            n += fix_ids(f)
print(f'aapt1-compat: {n} values files rewritten')
