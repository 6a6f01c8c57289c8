/*
 * Records change-log entries for element versions and buffers them in memory until persistAll
 * hands them to the session's entity manager. The constructor binds that entity manager and a
 * transaction timestamp, and every entry this instance creates carries that same timestamp.
 * createChangeLogEntry chooses modify, delete or create from which of its two versions is
 * non-null. It then fills the base fields, the properties, the created and deleted relations and,
 * for a modification only, bit sets of changed feature ids. Entries reach the entity manager only
 * when persistAll is called after they have been created.
 */
package de.vw.exam.server.common.modelling.versioning;

import de.vw.exam.server.bo.authorization.impl.AuthChange;
import de.vw.exam.server.common.em.ExamEntityManagerProvider;
import de.vw.exam.server.common.util.VirtualChangedFeatureHelper;
import de.vw.exam.server.data.core.dao.IdBasedDao;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.MapElementKindToPODao;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdRelation;
import de.vw.exam.server.data.design.po.types.XmChangeKind;
import de.vw.exam.server.data.design.po.types.XmProcessingState;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.so.gen.RelationSO;
import de.vw.exam.server.data.design.so.gen.impl.GenFactoryImpl;
import de.vw.exam.server.data.design.util.ChangedFeatures;
import de.vw.exam.server.data.design.util.IdGeneratorSharedUtil;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.shared.common.em.IExamEntityManagerProvider;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.server.shared.common.log.SyslogCode;
import de.vw.exam.shared.ecore.util.CollectionUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtilBranch;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class ChangeLogEntryCreator
{
  protected String sessionId;
  protected EntityManager em;

  /**
   * Milliseconds taken from the entity manager's creation time, or from the clock at construction
   * when that time is 0. It is stamped on every entry of this instance.
   */
  private long transactionDate;

  /**
   * Buffer of entries created so far, in call order. It is never cleared, so it still holds the
   * entries after persistAll.
   */
  private List<XmChangeLogEntryPO> newCles = new ArrayList<XmChangeLogEntryPO>();
  
  public ChangeLogEntryCreator(String sessionId)
  {
    this.sessionId = sessionId;
    IExamEntityManagerProvider provider = ExamEntityManagerProvider.getInstance(this.sessionId);
    em = provider.getCurrentEntityManager();
    transactionDate = provider.getCurrentEntityManagerCreationTime();
    // As in AbstractHandler, a creation time of 0 is unknown and replaced by the current time.
    if (transactionDate == 0)
    {
      transactionDate = System.currentTimeMillis();
    }
  }

  /**
   * Persists the buffered entries in creation order. Entries created after this call stay
   * unpersisted until it is called again.
   */
  public void persistAll()
  {
    for (XmChangeLogEntryPO cle : newCles)
    {
      em.persist(cle);
    }
  }

  /**
   * pickerId is stored as the entry's version picker id. The change kind, the element ids and the
   * parent and name come from whichever branch below runs, so callers pass at least one non-null
   * version.
   */
  public void createChangeLogEntry(XmElementVersionPO oldElement, XmElementVersionPO newElement, long pickerId)
  {
    XmChangeLogEntryPO cle = new XmChangeLogEntryPO();

    // Every entry gets its own id from the session's generator for the change-log entity class,
    // before any other field is set.
    Long changeLogEntryId = IdGeneratorSharedUtil.generateNextId(sessionId, XmChangeLogEntryPO.class, em);
    cle.setId(IdUtil.asVAL(changeLogEntryId));

    // The fill methods below modify this properties object, not the entity, so the changes reach
    // the entity only through the set call after the branches.
    ChangeLogEntrySO propertiesSO = SOGetterSetter.getChangeLogEntryPropertiesSO(cle);

    // Case element was modified
    if (oldElement != null && newElement != null)
    {
      // fill the base object information
      fillChangeLogEntryBaseInformation(cle, newElement, XmChangeKind.MODIFY);
      // set the properties
      fillChangeLogEntryProperties(oldElement, propertiesSO, pickerId);
      // determine created and deleted relations
      fillRelations(propertiesSO, oldElement, newElement);      
      // fill a List of feature IDs that were changed
      fillChangedFeatures(propertiesSO, oldElement, newElement);
    }
    // Element was deleted 
    else if (oldElement != null)
    {
      // fill the base object information
      fillChangeLogEntryBaseInformation(cle, oldElement, XmChangeKind.DELETE);
      // set the properties
      fillChangeLogEntryProperties(oldElement, propertiesSO, pickerId);
      // determine created and deleted relations
      fillRelations(propertiesSO, oldElement, null);
    } 
    // Element was created (or restored)
    else if (newElement != null)
    {
      // fill the base object information
      fillChangeLogEntryBaseInformation(cle, newElement, XmChangeKind.CREATE);
      // set the properties
      fillChangeLogEntryProperties(newElement, propertiesSO, pickerId);
      // determine created and deleted relations
      fillRelations(propertiesSO, null, newElement);
    }

    // write the modified ChangeLogEntrySO back
    SOGetterSetter.setChangeLogEntryPropertiesSO(cle, propertiesSO);

    ExamLogger.syslogDebug(SyslogCode.EDIT_ELEMENT, "%s on %d by %s", cle.getChangeKind().getName(), cle.getElementId(), cle.getCausingUser());

    // Only buffered here; nothing is persisted until persistAll.
    newCles.add(cle);
  }

  /**
   * The ids copied here come from the version passed in, which is the new version for modify and
   * create and the old version for delete. Status always starts as NEW.
   */
  private void fillChangeLogEntryBaseInformation(XmChangeLogEntryPO cle, XmElementVersionPO po, XmChangeKind changeKind)
  {
    AuthChange authChange = new AuthChange(sessionId);
    // set the basics
    cle.setCausingUser(authChange.getCurrentUserFullName());
    cle.setTransactionTimestamp(transactionDate);
    cle.setStatus(XmProcessingState.NEW);
    cle.setChangeKind(changeKind);

    IdObjBranchVersion id = po.getId();
    cle.setElementId(id.getElementId());
    cle.setBranchId(id.getBranchId());
    cle.setVersionId(id.getVersionId());
  }

  /**
   * For modify and delete the old version is passed, so kind, UUID, parent and name describe the
   * element as it was before the change.
   */
  private static void fillChangeLogEntryProperties(XmElementVersionPO elementVersion, ChangeLogEntrySO so, long pickerId)
  {
    so.setVersionPickerId(IdUtil.asXML(pickerId));
    so.setElementKind(elementVersion.getElementKind());
    so.setElementUUID(elementVersion.getElement().getUuid());
    so.setParentElementId(IdUtil.asXML(elementVersion.getParentId()));
    so.setOriginalName(elementVersion.getName());
  }

  /**
   * Fills the RelationSO list containing the created and deleted relations between the oldVersion and the newVersion.
   *
   * @param so the SO object to fill the data to
   * @param oldVersion the old (already persisted) version
   * @param newVersion the modified version
   */
  private void fillRelations(ChangeLogEntrySO so, XmElementVersionPO oldVersion, XmElementVersionPO newVersion)
  {
    // A null version yields an empty list. A delete therefore reports every old relation as
    // deleted, and a create reports every new relation as created. Both lists have fromVersionId
    // zeroed before they are compared.
    List<IdRelation> oldRelations = prepareIdRelationList(getRelations(oldVersion));
    List<IdRelation> newRelations = prepareIdRelationList(getRelations(newVersion));

    // The copy is needed because the next removeAll shrinks oldRelations. With old {A,B} and new
    // {B,C}, old becomes {A} (deleted), and new minus the copy {A,B} gives {C} (created).
    // Subtracting the shrunk {A} instead would wrongly report B as created.
    List<IdRelation> copyOfOldRelations = CollectionUtil.newList(0);
    copyOfOldRelations.addAll(oldRelations);

    oldRelations.removeAll(newRelations); // yields the deleted relations
    newRelations.removeAll(copyOfOldRelations); // yields the created relations

    so.getCreatedRelations().addAll(assembleRelationSOs(newRelations));
    so.getDeletedRelations().addAll(assembleRelationSOs(oldRelations));
  }

  /**
   * Changes the relation ids in place and returns the same list it was given.
   */
  private static List<IdRelation> prepareIdRelationList(List<IdRelation> list)
  {
    for (IdRelation rel : list)
    {
      rel.setFromVersionId(0);
    }
    return list;
  }

  /**
   * Runs the named query with the element, branch and version of the version's id and collects
   * each relation's id. The result is always a fresh mutable list, which fillRelations later
   * shrinks.
   */
  private List<IdRelation> getRelations(XmElementVersionPO elementVersion)
  {
    List<IdRelation> relations = CollectionUtil.newList(0);
    if (elementVersion != null)
    {
      Query query = em.createNamedQuery("XmElementRelationPO.fromElementVersion");

      IdObjBranchVersion id = elementVersion.getId();
      query.setParameter("elementId", IdUtil.asPO(id.getElementId()));
      query.setParameter("branchId", IdUtilBranch.asPO(id.getBranchId()));
      query.setParameter("versionId", id.getVersionId());

      final List<XmElementRelationPO> result = query.getResultList();
      for (XmElementRelationPO relation : result)
      {
        relations.add(relation.getId());
      }
    }

    return relations;
  }

  /**
   * Each relation becomes one RelationSO holding its relation type and the XML form of its target
   * id. The output keeps the input order.
   */
  private static List<RelationSO> assembleRelationSOs(List<IdRelation> relations)
  {
    List<RelationSO> relationSOs = CollectionUtil.newList(relations.size());

    for (IdRelation rel : relations)
    {
      RelationSO relSO = GenFactoryImpl.eINSTANCE.createRelationSO();
      relSO.setRelationKind(rel.getRelationType());
      relSO.setToElementId(IdUtilPO.toAsXML(rel));
      relationSOs.add(relSO);
    }

    return relationSOs;
  }
  
  /**
   * Inserts the IDs of all changed features into the given ChangeLogEntrySO object.
   */
  private void fillChangedFeatures(ChangeLogEntrySO propSO, XmElementVersionPO oldElement, XmElementVersionPO newElement)
  {
    // A differing element kind is taken to be a type conversion, which suppresses the detail
    // comparison below.
    boolean typeConversion = false;
    
    // check, whether oldElement and newElement are of the same type
    // different types can only mean that a type conversion occurred.
    if (!oldElement.getElementKind().equals(newElement.getElementKind()))
      typeConversion = true;
    
    // load old and new version as represented in the database
    IdBasedDao<IdObjBranchVersion, ? extends IElementVersionPO> daoOld 
    = MapElementKindToPODao.getDao(oldElement.getElementKind());
    // The stored versions are loaded through kind-specific DAOs and used only for the detail
    // comparison. The version-level loop uses the objects that were passed in.
    IElementVersionPO iOldElementVersionPO = daoOld.find(em, oldElement.getId());


    IdBasedDao<IdObjBranchVersion, ? extends IElementVersionPO> daoNew 
    = MapElementKindToPODao.getDao(newElement.getElementKind());
    IElementVersionPO iNewElementVersionPO = daoNew.find(em, newElement.getId());


    int maxFeatureIdOldElement;

    BitSet featureIdList = new BitSet();

    // Only feature ids up to the old element's maximum are compared. A feature counts as changed
    // when exactly one side is null or the values are unequal, so null and null is unchanged,
    // while null and "x" is changed.
    maxFeatureIdOldElement = oldElement.getMaxFeatureId();
    for (int x=0; x <= maxFeatureIdOldElement; x++)
    {
      Object featureOldValue = oldElement.getValue(x);
      Object featureNewValue = newElement.getValue(x);

      if ((featureOldValue!=null && !featureOldValue.equals(featureNewValue))
          || (featureNewValue!=null && !featureNewValue.equals(featureOldValue)))
      {
        featureIdList.set(x);
      }
    }

    // The bit set is filtered to the relevant version features, then cleared so it can be reused
    // for detail features.
    propSO.setChangedElementVersionFeatures(ChangedFeatures.getRelevantVersionFeaturesBitSet(featureIdList));
    featureIdList.clear();

    if (typeConversion)
    {
      // on a type conversion no changes on the detail level are recorded
      return;
    }

    // Detail features are recorded only when the stored old version is an XmElementDetailPO.
    // Otherwise the detail field of the properties is left unset.
    if ((iOldElementVersionPO instanceof XmElementDetailPO))
    {
      maxFeatureIdOldElement = iOldElementVersionPO.getMaxFeatureId();
      for (int x=0; x <= maxFeatureIdOldElement; x++)
      {
        Object featureOldValue = iOldElementVersionPO.getValue(x);
        Object featureNewValue = iNewElementVersionPO.getValue(x);

        if (   (featureOldValue!=null && !featureOldValue.equals(featureNewValue))
               || (featureNewValue!=null && !featureNewValue.equals(featureOldValue)))
        {
          featureIdList.set(x);
        }
      }
      
      // Virtual feature changes are merged into the bit set before it is filtered by the new
      // element's kind.
      VirtualChangedFeatureHelper.setVirtualChangedDetailFeatures(iOldElementVersionPO, iNewElementVersionPO, featureIdList);
    
      propSO.setChangedElementDetailFeatures(ChangedFeatures.getRelevantDetailFeatures(iNewElementVersionPO.getElementKind(), featureIdList));
    }
  }

}
