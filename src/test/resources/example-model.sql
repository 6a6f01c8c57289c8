-- Example model: the domain Powertrain (element 1) in branch 1, with its latest picker 10 and its
-- latest published picker 11. Against the published state, Engine (2) is modified in version 2,
-- Gearbox (3) is new, Clutch (4) is deleted, and Starter (5) is restored in version 2.
insert into XmElementPO (id, uuid) values (1, 'e0000001'), (2, 'e0000002'), (3, 'e0000003'), (4, 'e0000004'),
  (5, 'e0000005'), (6, 'e0000006'), (7, 'e0000007');
insert into XmElementVersionPO (elementId, branchId, versionId, name, parentId, elementKind, publishComment,
  lastWriteDate, lastWriteBy) values
  (1, 1, 1, 'Powertrain', null, 'PACKAGE', 'first release', 1780000000000, 'Ann Admin'),
  (2, 1, 1, 'Engine', 1, 'SIGNAL', 'first release', 1780000000000, 'Ann Admin'),
  (2, 1, 2, 'Motor', 1, 'SIGNAL', '', 1780500000000, 'Bob Builder'),
  (3, 1, 1, 'Gearbox', 1, 'PACKAGE', '', 1780500000000, 'Bob Builder'),
  (4, 1, 1, 'Clutch', 1, 'PACKAGE', 'first release', 1780000000000, 'Ann Admin'),
  (5, 1, 1, 'Starter', 1, 'PACKAGE', 'first release', 1780000000000, 'Ann Admin'),
  (5, 1, 2, 'Starter', 1, 'PACKAGE', '', 1780500000000, 'Bob Builder'),
  (6, 1, 1, 'Pedals', 4, 'PACKAGE', 'first release', 1780000000000, 'Ann Admin'),
  (7, 1, 1, 'Pedal', 6, 'SIGNAL', 'first release', 1780000000000, 'Ann Admin');
insert into XmElementDetailPO (elementVersion_elementId, elementVersion_branchId, elementVersion_versionId, dataType,
  initValue) values (2, 1, 1, 'INT', '0'), (2, 1, 2, 'FLOAT', '0'), (7, 1, 1, 'BOOL', 'false');
insert into XmElementRelationPO (fromElementId, fromBranchId, fromVersionId, relationType, toElementId) values
  (2, 1, 1, 'USES', 4), (2, 1, 1, 'USES', 5), (2, 1, 2, 'USES', 5), (2, 1, 2, 'USES', 3);
insert into XmVersionPickerPO (id, name, domainId, targetBranchId, pickerKind) values
  (10, 'Powertrain latest', 1, 1, 'LATEST'), (11, 'Powertrain published', 1, 1, 'LATEST_PUBLISHED');
insert into XmVersionPickedElementPO (pickerId, elementId, branchId, versionId, deleted) values
  (10, 1, 1, 1, false), (11, 1, 1, 1, false), (10, 2, 1, 2, false), (11, 2, 1, 1, false), (10, 3, 1, 1, false),
  (10, 4, 1, 1, true), (11, 4, 1, 1, false), (10, 5, 1, 2, false), (11, 5, 1, 1, true), (10, 6, 1, 1, false),
  (11, 6, 1, 1, false), (10, 7, 1, 1, false), (11, 7, 1, 1, false);
