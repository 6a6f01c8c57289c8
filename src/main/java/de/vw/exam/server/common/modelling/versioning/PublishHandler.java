/*
 * Publishes a domain's latest picked element versions into its latest published picker.
 * publishModelDomain first lets initForDomain fill the picked and published maps, loads both
 * version sets in bulk, and classifies each element to write a change-log entry. Elements
 * contained in deleted ones are then added to the checks, the published entries are pointed at the
 * picked versions, and the overwritten published versions are deleted after a flush.
 * latestPublishedPickerIds is filled while classifying and read by the contained-element lookup,
 * so that order is required. checkElements runs the inherited check with read-only published
 * pickers installed in the caller context.
 */
package de.vw.exam.server.common.modelling.versioning;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.dao.structure.XmElementVersionPODao;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickedElementPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdPickerElementRelation;
import de.vw.exam.server.shared.common.IJobProgressMonitor;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.callercontext.VersionPicker;
import de.vw.exam.server.shared.common.exception.ServerInternalErrorException;
import de.vw.exam.shared.ecore.util.CollectionUtil;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishHandler extends AbstractPublishDiscardHandler
{
  /**
   * Picker ids of the published entries whose elements turned out deleted. These ids limit the
   * contained-element lookup in publishModelDomain.
   */
  protected final Set<Long> latestPublishedPickerIds = CollectionUtil.newSet(50);

  public PublishHandler(final String sessionId, final IVersionConfigAPI versionConfigAPI, final IModelAPI modelAPI,
      final IJobProgressMonitor monitor)
  {
    super(sessionId, versionConfigAPI, modelAPI, monitor);
  }

  /**
   * publish the modified, created and deleted element versions of the domain.
   */
  public void publishModelDomain(final Long domainId, final Collection<Long> elements, final String comment,
      final boolean overwrite)
  {
    // This must run first, because it fills the picked and published maps and the picker that
    // every later step reads.
    initForDomain(domainId, elements, true);

    final XmElementVersionPODao dao = XmElementVersionPODao.INSTANCE;

    final Map<IdObjBranchVersion, XmElementVersionPO> latestVersions = dao.find(em, IdUtilPO
        .pickedAsVersionSet(latestPickedElementsMap.values()));
    final Map<IdObjBranchVersion, XmElementVersionPO> latestPublishedVersions = dao.find(em, IdUtilPO
        .pickedAsVersionSet(latestPublishedPickedElementsMap.values()));

    monitor.beginTask("Creating ChangeLogEntries for " + latestVersions.size() + " Elements.");
    // Change-log entries are built before publishingElements rewrites the published entries, so
    // they still compare against the previously published versions.
    handleChangeLogEntries(latestVersions, latestPublishedVersions);

    // elements contained in deleted elements have to be checked as well
    final List<IdObjBranchVersion> containedPOs = versionConfigAPI.getContainedPOs(sessionId,
        getElementIdsToDeleteProblemsFor(), null, true, latestPublishedPickerIds);
    getElementIdsToCheck().addAll(IdUtilPO.versionAsPOList(containedPOs));

    final Collection<IdObjBranchVersion> elementVersionsToDelete = new ArrayList<IdObjBranchVersion>();
    monitor.beginTask("Publishing " + latestVersions.size() + " Elements.");
    publishingElements(latestVersions, latestPublishedVersions, elementVersionsToDelete, comment, overwrite);

    if (!elementVersionsToDelete.isEmpty())
    {
      monitor.beginTask("Deleting  " + elementVersionsToDelete.size() + " Element Versions.");
      // The flush writes the pending picked-element changes before versions are deleted through
      // the API.
      em.flush();
      for (final IdObjBranchVersion versionToDelete : elementVersionsToDelete)
      {
        // An overwritten version is always a previously published one, so its kind is looked up in
        // latestPublishedVersions.
        versionConfigAPI.deleteElementVersionWithRelations(sessionId, versionToDelete, latestPublishedVersions
            .get(versionToDelete).getElementKind());
      }
    }
  }

  private void handleChangeLogEntries(final Map<IdObjBranchVersion, XmElementVersionPO> latestVersions,
      final Map<IdObjBranchVersion, XmElementVersionPO> latestPublishedVersions)
  {
    // Every entry records the published picker's id, not the id of the picker that picked the
    // version.
    final long publishedPickerId = latestPublishedPicker.getId();

    for (final Map.Entry<Long, XmVersionPickedElementPO> entry : latestPickedElementsMap.entrySet())
    {
      final Long elementId = entry.getKey();
      final XmVersionPickedElementPO latestPickedElement = entry.getValue();
      final XmElementVersionPO latestPickedVersion = latestVersions.get(IdUtilPO.asVersion(latestPickedElement));
      final XmVersionPickedElementPO latestPublishedElement = latestPublishedPickedElementsMap.get(elementId);

      // There are four cases. Not yet published, or published as deleted, is logged as a create.
      // Both alive is logged as a modify. Newly deleted is logged as a delete. Deleted in both is
      // skipped.
      if (latestPublishedElement == null)
      {
        // not published yet: created
        change.createChangeLogEntry(null, latestPickedVersion, publishedPickerId);
        getElementIdsToCheck().add(elementId);
      }
      else
      {
        final XmElementVersionPO latestPublishedVersion = latestPublishedVersions.get(IdUtilPO
            .asVersion(latestPublishedElement));

        if (!latestPickedElement.isDeleted() && latestPublishedElement.isDeleted())
        {
          // published as deleted: restored
          change.createChangeLogEntry(null, latestPickedVersion, publishedPickerId);
          getElementIdsToCheck().add(elementId);
        }
        else if (!latestPickedElement.isDeleted() && !latestPublishedElement.isDeleted())
        {
          // modified
          change.createChangeLogEntry(latestPublishedVersion, latestPickedVersion, publishedPickerId);
          getElementIdsToCheck().add(elementId);
        }
        else if (latestPickedElement.isDeleted() && !latestPublishedElement.isDeleted())
        {
          // deleted
          change.createChangeLogEntry(latestPublishedVersion, null, publishedPickerId);
          // Deleted elements are not added to the elements to check. Instead their ids and
          // published picker ids feed the contained-element lookup.
          elementIdsToDeleteProblemsFor.add(elementId);
          latestPublishedPickerIds.add(latestPublishedElement.getId().getPickerId());
        }
        // deleted in both: nothing to do
      }
    }
  }

  private void publishingElements(final Map<IdObjBranchVersion, XmElementVersionPO> latestVersions,
      final Map<IdObjBranchVersion, XmElementVersionPO> latestPublishedVersions,
      final Collection<IdObjBranchVersion> elementVersionsToDelete, final String comment, final boolean overwrite)
  {
    for (final Map.Entry<Long, XmVersionPickedElementPO> entry : latestPickedElementsMap.entrySet())
    {
      final Long elementId = entry.getKey();
      final XmVersionPickedElementPO latestPickedElement = entry.getValue();
      XmVersionPickedElementPO latestPublishedElement = latestPublishedPickedElementsMap.get(elementId);

      // The new comment comes first, and older comments may be appended after it by
      // publishOverwrite.
      final StringBuilder newPublishComment = new StringBuilder(comment.length() + 100).append(comment);

      // overwrite publish comment (append old comment to the new one)
      publishOverwrite(latestPublishedVersions, elementVersionsToDelete, overwrite, latestPublishedElement,
          newPublishComment);

      final XmElementVersionPO eV = latestVersions.get(IdUtilPO.asVersion(latestPickedElement));
      // The stored comment is kept shorter than 4000 characters, and writer and date are stamped
      // on the picked version.
      eV.setPublishComment(shortenComment(newPublishComment));
      eV.setLastWriteDate(transactionDate);
      eV.setLastWriteBy(authAccess.getCurrentUserFullName());

      // On a first publish, a new published entry is created for the element, keyed by the
      // published picker and the element id.
      if (latestPublishedElement == null)
      {
        latestPublishedElement = new XmVersionPickedElementPO();
        latestPublishedElement.setId(new IdPickerElementRelation(latestPublishedPicker.getId(), latestPickedElement
            .getId().getElementId()));

        latestPublishedElement.setBranchId(latestPickedElement.getBranchId());
        latestPublishedElement.setVersionId(latestPickedElement.getVersionId());
        em.persist(latestPublishedElement);
      }
      else
      {
        latestPublishedElement.setBranchId(latestPickedElement.getBranchId());
        latestPublishedElement.setVersionId(latestPickedElement.getVersionId());
        latestPublishedElement.setDeleted(latestPickedElement.isDeleted());
        if (latestPickedElement.isDeleted())
        {
          // Once the deletion is recorded on the published entry, the picked entry is removed, so
          // only the published entry marked deleted remains.
          em.remove(latestPickedElement);
        }
      }
    }
  }

  /**
   * Overwriting applies only when it is requested, the element was published before and it is not
   * picked multiple times. The published version is then scheduled for deletion and its non-empty
   * comment is appended under a header with its last write date.
   */
  private void publishOverwrite(final Map<IdObjBranchVersion, XmElementVersionPO> latestPublishedVersions,
      final Collection<IdObjBranchVersion> elementVersionsToDelete, final boolean overwrite,
      final XmVersionPickedElementPO latestPublishedElement, final StringBuilder newPublishComment)
  {
    if (overwrite && latestPublishedElement != null // not first publish
        && !isPickedMultipleTimes(latestPublishedElement)) // element is not picked multiple times
    {
      // check if published element should be overwritten
      final IdObjBranchVersion publishedElementId = IdUtilPO.asVersion(latestPublishedElement);
      final XmElementVersionPO latestPublishedVersion = latestPublishedVersions.get(publishedElementId);

      elementVersionsToDelete.add(publishedElementId);

      if (latestPublishedVersion.getPublishComment().length() > 0)
      {
        newPublishComment.append("\n\n--- publish comment from ").append(new Date(latestPublishedVersion.getLastWriteDate()))
            .append(" ---\n").append(latestPublishedVersion.getPublishComment());
      }
    }
  }

  /**
   * shorten comment to less than 4000 characters.
   * <p>
   * oldest comments will be deleted first.
   * </p>
   */
  private static String shortenComment(final StringBuilder comment)
  {
    // Each publish appends older comments after the new one, so the last header marks the oldest.
    // Cutting there keeps the newer ones. For "new\n\n--- publish comment from …" at 5000
    // characters, the match starts at the second newline and "new\n" remains. The loop stops when
    // no header is found after position 0.
    while (comment.length() >= 4000)
    {
      final int idx = comment.lastIndexOf("\n--- publish comment from ");
      if (idx <= 0)
      {
        break;
      }
      comment.delete(idx, Integer.MAX_VALUE);
    }

    // still too long: delete overflow
    if (comment.length() >= 4000)
    {
      // The remaining text keeps its first 3999 characters, so the result never exceeds 3999.
      comment.delete(3999, Integer.MAX_VALUE);
    }

    return comment.toString();
  }

  @Override
  public void checkElements(final boolean deadLinksAllowed)
  {
    // For each published picker, the domain's current picker is remembered and a read-only picker
    // is installed. The inherited check runs, and afterwards the remembered pickers are installed
    // again.
    if (!getElementIdsToCheck().isEmpty())
    {
      final List<VersionPicker> previousPickers = new ArrayList<VersionPicker>();

      for (final XmVersionPickerPO picker : domainLatestPublishedPickerMap.values())
      {
        final VersionPicker prevPicker = CallerContext.getVersionPickerForDomain(picker.getDomainId());
        if (prevPicker != null)
        {
          previousPickers.add(prevPicker);
        }

        CallerContext.addVersionPicker(makeVersionPicker(picker, false));
      }

      super.checkElements(deadLinksAllowed);

      // reset context
      for (final VersionPicker versionPicker : previousPickers)
      {
        CallerContext.addVersionPicker(versionPicker);
      }
    }
  }

  /**
   * Any picker kind may be read-only, but only LATEST and NON_VERSIONED may be writable. Any other
   * kind requested as writable throws.
   */
  protected static VersionPicker makeVersionPicker(final XmVersionPickerPO picker, final boolean isWritable)
  {
    final VersionPickerKind type = picker.getPickerKind();

    if (isWritable && VersionPickerKind.LATEST != type && VersionPickerKind.NON_VERSIONED != type)
    {
      final String msg = "Picker Type '" + picker.getPickerKind().getName() + "' cannot be writable";
      throw new ServerInternalErrorException(msg, picker.getName(), null);
    }

    return new VersionPicker(picker.getId(), picker.getTargetBranchId(), picker.getDomainId(), picker.getPickerKind(),
        isWritable);
  }
}
